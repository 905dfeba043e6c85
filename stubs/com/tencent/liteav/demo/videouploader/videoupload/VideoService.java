// Replacement for the cloud video service that TXUGCPublish uploads to (not to be had here), on the
// JDK alone: java VideoService.java PORT DIR (README has the whole path)
package com.tencent.liteav.demo.videouploader.videoupload;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

public class VideoService {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("VideoService on http://127.0.0.1:" + server.getAddress().getPort() + ", files in " + args[1]);
    }

    /** Starts the service on loopback (port 0 takes a free one); uploads are stored under dir. */
    public static HttpServer start(int port, Path dir) throws IOException {
        Files.createDirectories(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/upload", exchange -> {
            Headers headers = exchange.getRequestHeaders();
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Only an empty signature is refused here, whereas the cloud video service verifies
            // the signature itself.
            if (decode(headers.getFirst("Signature")).isEmpty()) {
                reply(exchange, 403, "signature is empty".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String id = UUID.randomUUID().toString();
            Files.write(dir.resolve(id), body);
            System.out.println("stored " + id + ": " + decode(headers.getFirst("Name")) + " of user "
                    + decode(headers.getFirst("User")) + ", " + body.length + " bytes");
            String url = "http://" + headers.getFirst("Host") + "/files/" + id;
            reply(exchange, 200, (id + "\n" + url).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            Path file = dir.resolve(new File(exchange.getRequestURI().getPath()).getName());
            if (Files.isRegularFile(file)) {
                reply(exchange, 200, Files.readAllBytes(file));
            } else {
                reply(exchange, 404, "no such file".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static String decode(String header) {
        return header == null ? "" : URLDecoder.decode(header, StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
