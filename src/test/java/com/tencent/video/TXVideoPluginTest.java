/*
 * Checks each JS-facing job of the plug-in under Robolectric by calling TXVideoModule and
 * TXRecordView as the Weex host would. It then inspects three things: the Intents started on the
 * Activity, the options left in the shared SingletonCallBack, and the lines the SDK classes log
 * under their tags. A fresh Activity and module are built before each test, and screen extras are
 * asserted by their literal keys. Renaming an extra key or changing a log line's wording in the
 * plug-in therefore breaks these tests.
 */
package com.tencent.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.common.SingletonCallBack;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.tencent.liteav.demo.videoediter.TCVideoCutActivity;
import com.tencent.liteav.demo.videoediter.TCVideoPickerActivity;
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivity;
import com.tencent.liteav.demo.videouploader.videopublish.TCVideoPublishActivity;
import com.tencent.ugc.TXRecordCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.stream.Collectors;

/** The plug-in's jobs, through the module and the component as the host joins them. */
@RunWith(RobolectricTestRunner.class)
public class TXVideoPluginTest {
    private Activity activity;
    private TXVideoModule module;
    /**
     * A no-op is enough because no test here waits for events; the edit test only checks this
     * callback's identity.
     */
    private final JSCallback callBack = data -> { };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        module = new TXVideoModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    /**
     * Joins the messages logged under the tag in order, with newlines between them, or gives ""
     * when there are none. This lets a test compare a whole call sequence at once.
     */
    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    /**
     * Consumes the next started Intent, so successive calls check screens in start order. If no
     * screen was started, this fails with a NullPointerException rather than an assertion.
     */
    private Intent startedScreen(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void appStartInitialisesUGCKitWithTheApplicationContext() {
        Application application = RuntimeEnvironment.getApplication();
        new TXVideo_AppProxy().onCreate(application);
        // The expected line holds the exact context passed to UGCKit.init, which must be the
        // application's context.
        assertEquals("init " + application.getApplicationContext(), logs("UGCKit"));
    }

    @Test
    public void setLicenceHandsUrlAndKeyToTheLicenceHolderWhichRefusesIt() {
        module.setLicence(JSON.parseObject("{\"licenceURL\":\"http://licence.test/l\",\"key\":\"k1\"}"));
        // The logged message shows that licenceURL and key reached the licence holder unchanged.
        assertEquals("licence refused, no licence server: url=http://licence.test/l key=k1", logs("TXUGCBase"));
    }

    @Test
    public void editOpensThePickerWithoutFileTheCutScreenForAFileAndNothingForAMissingFile() throws Exception {
        // With empty options, the expected results are the picker screen, this callback held in
        // SingletonCallBack, musicAddress "" and both flags true.
        module.edit(new JSONObject(), callBack);
        startedScreen(TCVideoPickerActivity.class);
        SingletonCallBack held = SingletonCallBack.getInstance();
        assertSame(callBack, held.getCallBack());
        assertEquals("", held.musicAddress);
        assertTrue(held.showMusicOption);
        assertTrue(held.saveAlert);

        File video = File.createTempFile("clip", ".mp4");
        // createTempFile makes a real file, so the cut screen is expected with the path under
        // key_video_editer_path and all three options copied.
        module.edit(JSON.parseObject("{\"musicAddress\":\"m.mp3\",\"showMusicOption\":false,\"saveAlert\":false}")
                .fluentPut("filePath", video.getPath()), callBack);
        assertEquals(video.getPath(), startedScreen(TCVideoCutActivity.class).getStringExtra("key_video_editer_path"));
        assertEquals("m.mp3", held.musicAddress);
        assertFalse(held.showMusicOption);
        assertFalse(held.saveAlert);

        // For a path that does not exist no screen may start; getNextStartedActivity gives null
        // when none is queued.
        module.edit(new JSONObject().fluentPut("filePath", video.getPath() + ".missing"), callBack);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recordPassesDurationsInMsRatioEditorAndQualityOrTheCustomSet() {
        // min 3 and max 30 are seconds, expected as 3000 and 30000 ms. The 16:9 ratio is expected
        // as 3 and "high" as VIDEO_QUALITY_HIGH, with no resolution extra.
        module.record(JSON.parseObject("{\"ratio\":\"VIDEO_ASPECT_RATIO_16_9\",\"min\":3,\"max\":30,"
                + "\"quality\":\"high\",\"edit\":false}"), callBack);
        Intent intent = startedScreen(TCVideoRecordActivity.class);
        assertEquals(3000, intent.getIntExtra("record_config_min_duration", 0));
        assertEquals(30000, intent.getIntExtra("record_config_max_duration", 0));
        assertEquals(3, intent.getIntExtra("record_config_aspect_ratio", -1));
        assertFalse(intent.getBooleanExtra("record_config_go_editer", true));
        assertEquals(TXRecordCommon.VIDEO_QUALITY_HIGH, intent.getIntExtra("record_config_recommend_quality", -1));
        assertFalse(intent.hasExtra("record_config_resolution"));

        // With only custom.bps, the expected defaults are 5000 and 60000 ms, ratio 1 and going on
        // to the editor. The custom set replaces the recommended quality with resolution 1,
        // bitrate 2000 from bps, fps 30 and gop 3.
        module.record(JSON.parseObject("{\"custom\":{\"bps\":2000}}"), callBack);
        intent = startedScreen(TCVideoRecordActivity.class);
        assertEquals(5000, intent.getIntExtra("record_config_min_duration", 0));
        assertEquals(60000, intent.getIntExtra("record_config_max_duration", 0));
        assertEquals(1, intent.getIntExtra("record_config_aspect_ratio", -1));
        assertTrue(intent.getBooleanExtra("record_config_go_editer", false));
        assertFalse(intent.hasExtra("record_config_recommend_quality"));
        assertEquals(1, intent.getIntExtra("record_config_resolution", 0));
        assertEquals(2000, intent.getIntExtra("record_config_bite_rate", 0));
        assertEquals(30, intent.getIntExtra("record_config_fps", 0));
        assertEquals(3, intent.getIntExtra("record_config_gop", 0));
    }

    @Test
    public void uploadWithoutConsoleLogOpensThePublishScreen() {
        // Without consoleLog no upload runs here; the publish screen is expected to get cover,
        // video, signature and a fixed "customId" key.
        module.upload(JSON.parseObject("{\"coverPath\":\"c.jpg\",\"videoPath\":\"v.mp4\",\"signature\":\"sig\"}"), callBack);
        Intent intent = startedScreen(TCVideoPublishActivity.class);
        assertEquals("c.jpg", intent.getStringExtra("coverpath"));
        assertEquals("v.mp4", intent.getStringExtra("key_video_editer_path"));
        assertEquals("customId", intent.getStringExtra("CUSTOM_KEY"));
        assertEquals("sig", intent.getStringExtra("SIGNATURE"));
    }

    @Test
    public void startPreviewAsksForTheCameraThenPreviewsOnlyWhenGranted() {
        // The expected lines include the view's and its host view's toString, so the log
        // comparison must be exact.
        TXRecordView view = new TXRecordView(module.mWXSDKInstance, null, new BasicComponentData());
        String preview = "setVideoRecordListener " + view + "\nstartCameraSimplePreview quality=1 front=true"
                + " minDuration=5000 maxDuration=60000 touchFocus=false in " + view.getHostView();
        String[] camera = {Manifest.permission.CAMERA};

        // Camera permission is not granted yet, so startPreview is expected to request it with
        // code 1 and start no preview.
        view.startPreview();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(camera, request.requestedPermissions);
        // A denied result must log nothing under TXUGCRecord. The granted one then sets the
        // listener and previews with quality 1, front camera, 5000 to 60000 ms and touch focus
        // off.
        view.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("", logs("TXUGCRecord"));
        view.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(preview, logs("TXUGCRecord"));

        ShadowLog.clear();
        // With the permission already held, startPreview is expected to preview at once without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        view.startPreview();
        assertEquals(preview, logs("TXUGCRecord"));

        ShadowLog.clear();
        view.destroy();
        // destroy is expected to stop the preview before it clears the listener.
        assertEquals("stopCameraPreview\nsetVideoRecordListener null", logs("TXUGCRecord"));
    }
}
