// Replacement for the video maker's uploader (not used here): sends the video, then the cover, to
// the video service that the system property txugc.publish.server names (VideoService here).
package com.tencent.liteav.demo.videouploader.videoupload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class TXUGCPublish {
    private static final int CHUNK = 64 * 1024;

    private final String mCustomKey;
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;
    private volatile boolean mCancelled;

    public TXUGCPublish(Context context, String customKey) {
        mCustomKey = customKey;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    /** Uploads on a worker thread; the listener hears the progress, then the result once. */
    public void publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        new Thread(() -> mListener.onPublishComplete(publish(param))).start();
    }

    public void canclePublish() {
        mCancelled = true;
    }

    private TXUGCPublishTypeDef.TXPublishResult publish(TXUGCPublishTypeDef.TXPublishParam param) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        result.retCode = -1;
        File video = new File(param.videoPath);
        if (!video.isFile()) {
            result.descMsg = "video file not found: " + param.videoPath;
            return result;
        }
        File cover = TextUtils.isEmpty(param.coverPath) ? null : new File(param.coverPath);
        long total = video.length() + (cover == null ? 0 : cover.length());
        try {
            String[] sent = send(video, param, 0, total);
            result.videoId = sent[0];
            result.videoURL = sent[1];
            if (cover != null) {
                result.coverURL = send(cover, param, video.length(), total)[1];
            }
            result.retCode = 0;
            result.descMsg = "publish success";
        } catch (RefusedException e) {
            result.retCode = e.code;
            result.descMsg = e.getMessage();
        } catch (IOException e) {
            result.descMsg = e.toString();
        }
        return result;
    }

    /** Sends one file and gives the service's answer: the file's id and its URL. */
    private String[] send(File file, TXUGCPublishTypeDef.TXPublishParam param, long done, long total) throws IOException {
        // Sends to the server this property names, or a loopback port by default. The real
        // uploader sends to the cloud video service instead.
        String server = System.getProperty("txugc.publish.server", "http://127.0.0.1:8123");
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/upload").openConnection();
        try {
            connection.setRequestProperty("Signature", encode(param.signature));
            connection.setRequestProperty("User", encode(mCustomKey));
            connection.setRequestProperty("Name", encode(param.fileName));
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            byte[] buffer = new byte[CHUNK];
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (mCancelled) {
                        throw new IOException("publish cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    mListener.onPublishProgress(done, total);
                }
            }
            int code = connection.getResponseCode();
            InputStream answer = code == 200 ? connection.getInputStream() : connection.getErrorStream();
            String body = new String(answer.readAllBytes(), StandardCharsets.UTF_8);
            if (code != 200) {
                throw new RefusedException(code, body);
            }
            return body.split("\n");
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private static class RefusedException extends IOException {
        final int code;

        RefusedException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
