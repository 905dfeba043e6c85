/*
 * Initializes UGCKit with the application context when the host app creates its Application,
 * through the AppHookProxy hook.
 */
package com.tencent.video;

import android.app.Application;

import com.tencent.qcloud.ugckit.UGCKit;

import io.dcloud.weex.AppHookProxy;

public class TXVideo_AppProxy implements AppHookProxy {
    @Override
    public void onCreate(Application application) {
        UGCKit.init(application.getApplicationContext());
    }
}
