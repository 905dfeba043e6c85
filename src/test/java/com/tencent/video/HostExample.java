/*
 * Runs the plug-in as a Weex host would under Robolectric so calls can be tried by hand and their
 * output read, without asserting anything. It starts the app proxy, builds a page instance, module
 * and record view, then invokes each JS method named in the call property by reflection. Every
 * JSCallback parameter gets a printing callback and every other parameter gets the parsed json
 * options. It then answers any permission request according to the grant property, destroys the
 * view, and prints the screens started and the SingletonCallBack options. If an upload ran with
 * consoleLog, it waits for the upload's final event.
 */
package com.tencent.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.common.SingletonCallBack;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the host: app start, then the JS calls that -Dcall names (comma-separated) with -Djson's
 * options; -Dgrant (granted or denied) answers startPreview's camera request. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // Sending Robolectric's log to stdout makes the SDK classes' Log lines visible, such as
        // UGCKit init and the TXUGCRecord calls.
        ShadowLog.stream = System.out;
        Application application = RuntimeEnvironment.getApplication();
        new TXVideo_AppProxy().onCreate(application);

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        WXSDKInstance instance = new WXSDKInstance(activity);
        TXVideoModule module = new TXVideoModule();
        module.mWXSDKInstance = instance;
        TXRecordView view = new TXRecordView(instance, null, new BasicComponentData());

        CountDownLatch ended = new CountDownLatch(1);
        // Progress events leave the latch alone; the first event of any other type releases the
        // wait at the end of run.
        JSCallback callBack = data -> {
            System.out.println("callback: " + data);
            if (!"onPublishProgress".equals(((JSONObject) data).get("type"))) {
                ended.countDown();
            }
        };
        // Without -Djson the options are an empty object. Without -Dcall the split gives one empty
        // name, which matches no method and throws, so call must name at least one method.
        JSONObject json = JSON.parseObject(System.getProperty("json", "{}"));
        String call = System.getProperty("call", "");
        for (String name : call.split(",")) {
            // Only startPreview is looked up on the record view; every other name is looked up on
            // the module.
            Object target = name.equals("startPreview") ? view : module;
            // Only public methods carrying @JSMethod qualify, so an unannotated method with the
            // right name is reported as no JS method.
            Method method = Arrays.stream(target.getClass().getMethods())
                    .filter(m -> m.getName().equals(name) && m.isAnnotationPresent(JSMethod.class))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("no JS method " + name));
            // Each JSCallback parameter receives callBack and any other parameter receives the
            // same json object. The print that follows therefore shows the options as the call
            // left them.
            method.invoke(target, Arrays.stream(method.getParameterTypes())
                    .map(type -> type == JSCallback.class ? callBack : json).toArray());
            System.out.println("called " + name + " " + json);
        }

        // Only the last permission request is answered, and only if some call made one.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            boolean granted = "granted".equals(System.getProperty("grant"));
            System.out.println("permission request " + request.requestCode + " " + Arrays.toString(request.requestedPermissions)
                    + ": " + (granted ? "granted" : "denied"));
            if (granted) {
                // Granting on the application as well lets later permission checks by the view
                // pass, not just this one result.
                shadowOf(application).grantPermissions(request.requestedPermissions);
            }
            // A single result entry is passed, matching the one camera permission that
            // startPreview asks for.
            view.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
        view.destroy();
        // Drains the started intents in start order, skipping any without a component.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                System.out.println("screen started: " + intent.getComponent().getClassName() + " " + intent.getExtras());
            }
        }
        SingletonCallBack held = SingletonCallBack.getInstance();
        System.out.println("SingletonCallBack: musicAddress=" + held.musicAddress + " showMusicOption="
                + held.showMusicOption + " saveAlert=" + held.saveAlert);
        // The wait happens only for a console-log upload, whose result comes through callbacks
        // after the calls return. It lasts at most 60 seconds, and a timeout is not reported.
        if (call.contains("upload") && json.getBooleanValue("consoleLog")) {
            ended.await(60, TimeUnit.SECONDS);
        }
    }
}
