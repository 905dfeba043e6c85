/*
 * Drives TXVideoModule.upload with consoleLog on against a VideoService started on a free loopback
 * port in a temporary directory, and collects the JSON events the module hands to a callback.
 * Setup points the uploader at that service through the txugc.publish.server system property,
 * which TXUGCPublish reads at each send. It also writes a 300 KiB zero-filled clip that is used as
 * both video and cover. The upload helper gathers events until the first one whose type is not
 * onPublishProgress. Each test then checks a progress stream followed by one final event: success,
 * refusal, unreachable server, or cancellation.
 */
package com.tencent.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.liteav.demo.videouploader.videoupload.VideoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** upload with consoleLog true, through the uploader and the video service, and canclePublish. */
@RunWith(RobolectricTestRunner.class)
public class DirectUploadTest {
    /**
     * Passes events from whatever thread the module calls back on to the test thread, where a
     * timed poll waits for them.
     */
    private final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
    /**
     * Each event is cast to JSONObject, so data of any other type throws in the thread that
     * invoked the callback.
     */
    private final JSCallback callBack = data -> events.add((JSONObject) data);
    private TXVideoModule module;
    private HttpServer service;
    private File video;

    @Before
    public void setUp() throws Exception {
        module = new TXVideoModule();
        // The module takes its Context from mWXSDKInstance, so it gets a page instance built on a
        // created Robolectric Activity.
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).create().get());
        File dir = Files.createTempDirectory("videoservice").toFile();
        // Port 0 lets VideoService pick a free port, and the port actually bound is read back for
        // the property.
        service = VideoService.start(0, dir.toPath());
        // Must be set before any upload starts, because the uploader reads this property on every
        // send and otherwise falls back to port 8123.
        System.setProperty("txugc.publish.server", "http://127.0.0.1:" + service.getAddress().getPort());
        video = new File(dir, "clip.mp4");
        // 300 * 1024 = 307200 bytes is larger than the uploader's 64 KiB chunk, so each file
        // produces several progress events.
        Files.write(video.toPath(), new byte[300 * 1024]);
    }

    @After
    public void tearDown() {
        // Clearing the property afterwards stops a later test from reaching this stopped server.
        service.stop(0);
        System.clearProperty("txugc.publish.server");
    }

    /**
     * Uses the clip as both video and cover and waits up to 20 seconds for each event. The
     * returned list ends with the first event that is not progress; tests can pass their own
     * callback to wrap the queueing one.
     */
    private List<JSONObject> upload(String signature, JSCallback callBack) throws Exception {
        module.upload(new JSONObject().fluentPut("consoleLog", true).fluentPut("videoPath", video.getPath())
                .fluentPut("coverPath", video.getPath()).fluentPut("signature", signature), callBack);
        List<JSONObject> received = new ArrayList<>();
        do {
            JSONObject event = events.poll(20, TimeUnit.SECONDS);
            // A timed-out poll gives null, which fails here instead of hanging the test.
            assertTrue("no event in time", event != null);
            received.add(event);
        } while ("onPublishProgress".equals(received.get(received.size() - 1).get("type")));
        return received;
    }

    @Test
    public void uploadStreamsProgressThenCompletesWithTheStoredFile() throws Exception {
        List<JSONObject> received = upload("sig", callBack);
        // Video and cover are the same 307200-byte file, so the uploader's total is 614400. Its
        // byte count runs on across both files, so the last progress event should report 614400
        // sent of 614400.
        JSONObject lastProgress = received.get(received.size() - 2);
        assertEquals(2 * video.length(), lastProgress.getLongValue("uploadBytes"));
        assertEquals(2 * video.length(), lastProgress.getLongValue("totalBytes"));
        JSONObject complete = received.get(received.size() - 1);
        assertEquals("onPublishComplete", complete.get("type"));
        assertEquals(0, complete.getIntValue("code"));
        // VideoService answers with the id and a URL ending in /files/ plus that id, which ties
        // playUrl to videoId.
        assertTrue(complete.getString("playUrl").endsWith("/files/" + complete.getString("videoId")));
        assertTrue(complete.containsKey("coverUrl"));
        // Fetching playUrl through the service's /files/ context checks that the exact bytes sent
        // were stored.
        try (InputStream stored = new URL(complete.getString("playUrl")).openStream()) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), stored.readAllBytes());
        }
    }

    @Test
    public void uploadEventsStayWithTheUploadsCallback() throws Exception {
        // On every event this calls edit with a path that does not exist and a new callback. The
        // upload's final event must still arrive through the upload's own callback.
        List<JSONObject> received = upload("sig", data -> {
            callBack.invokeAndKeepAlive(data);
            module.edit(new JSONObject().fluentPut("filePath", "-"), newer -> { });
        });
        assertEquals("onPublishComplete", received.get(received.size() - 1).get("type"));
    }

    @Test
    public void failuresReportMsgAloneWhenUnreachableAndCodeWithMsgWhenRefused() throws Exception {
        // An empty signature makes VideoService answer 403 "signature is empty". The uploader
        // turns this into a RefusedException whose code and message become retCode and descMsg.
        List<JSONObject> refusal = upload("", callBack);
        JSONObject refused = refusal.get(refusal.size() - 1);
        assertEquals(403, refused.getIntValue("code"));
        assertEquals("signature is empty", refused.get("msg"));

        // With the server stopped, opening the output stream throws ConnectException before any
        // chunk is sent. So exactly one event is expected, carrying the exception text as msg and
        // no code key.
        service.stop(0);
        List<JSONObject> unreachable = upload("sig", callBack);
        assertEquals(1, unreachable.size());
        assertFalse(unreachable.get(0).containsKey("code"));
        assertTrue(unreachable.get(0).getString("msg").contains("java.net.ConnectException"));
    }

    @Test
    public void canclePublishFromTheFirstProgressStopsTheUpload() throws Exception {
        // Cancels on the first event, which is the progress for the first chunk. The uploader
        // checks its cancel flag before writing each further chunk and throws "publish cancelled".
        // Only two events are expected: that progress event and a typeless failure with a nonzero
        // code.
        List<JSONObject> received = upload("sig", data -> {
            callBack.invokeAndKeepAlive(data);
            module.canclePublish();
        });
        assertEquals(2, received.size());
        assertNotEquals(0, received.get(1).getIntValue("code"));
        assertFalse(received.get(1).containsKey("type"));
    }
}
