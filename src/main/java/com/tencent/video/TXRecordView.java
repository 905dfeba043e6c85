/*
 * Shows the camera preview of the Tencent UGC recorder inside a Weex component, drawn into a
 * TXCloudVideoView host view. JavaScript calls startPreview, which needs the CAMERA permission. If
 * the permission is missing, the method asks for it and stops, and onRequestPermissionsResult
 * later starts the same preview once access is granted. Both paths register this component as the
 * listener of the recorder returned by TXUGCRecord.getInstance and render into the host view.
 * destroy undoes both steps.
 */
package com.tencent.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXRecordCommon.TXRecordResult;
import com.tencent.ugc.TXRecordCommon.TXUGCSimpleConfig;
import com.tencent.ugc.TXUGCRecord;

public class TXRecordView extends WXComponent<TXCloudVideoView> implements TXRecordCommon.ITXVideoRecordListener {

    public TXRecordView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public TXRecordView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected TXCloudVideoView initComponentHostView(@NonNull Context context) {
        // The recorder renders into this view through getHostView, so it has to exist before
        // startPreview runs.
        return new TXCloudVideoView(context);
    }

    @JSMethod
    public void startPreview(){
        // When the permission is missing, getContext() must be an Activity, because the request
        // casts it. The request is asynchronous, so the method returns here and leaves the preview
        // to the result callback.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA},RESULT_CODE_STARTCAMERA);
            return;
        }
        // The preview uses medium quality and the front camera, limits recordings to between 5000
        // and 60000 ms (5 to 60 s), and turns tap-to-focus off.
        TXUGCSimpleConfig mTXUGCSimpleConfig = new TXUGCSimpleConfig();
        mTXUGCSimpleConfig.videoQuality =TXRecordCommon.VIDEO_QUALITY_MEDIUM;
        mTXUGCSimpleConfig.isFront = true;
        mTXUGCSimpleConfig.minDuration = 5000;
        mTXUGCSimpleConfig.maxDuration = 60000;
        mTXUGCSimpleConfig.touchFocus = false;
        TXUGCRecord.getInstance(getContext()).setVideoRecordListener(this);
        TXUGCRecord.getInstance(getContext()).startCameraSimplePreview(mTXUGCSimpleConfig,getHostView());
    }

    /**
     * This request code links the permission answer back to the request made in startPreview.
     */
    private static final int RESULT_CODE_STARTCAMERA=1;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first grant result is checked, since CAMERA is the one permission requested. A
        // denial or an empty result leaves the view without a preview and triggers no retry.
        if (requestCode ==RESULT_CODE_STARTCAMERA) {
            // 检查相机权限是否已授予
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {   TXUGCSimpleConfig mTXUGCSimpleConfig = new TXUGCSimpleConfig();
                mTXUGCSimpleConfig.videoQuality =TXRecordCommon.VIDEO_QUALITY_MEDIUM;
                mTXUGCSimpleConfig.isFront = true;
                mTXUGCSimpleConfig.minDuration = 5000;
        mTXUGCSimpleConfig.maxDuration = 60000;
        mTXUGCSimpleConfig.touchFocus = false;
                TXUGCRecord.getInstance(getContext()).setVideoRecordListener(this);
                TXUGCRecord.getInstance(getContext()).startCameraSimplePreview(mTXUGCSimpleConfig,getHostView());
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Preview stops first and then the listener is cleared, so the recorder instance, fetched
        // again by context, no longer calls back into a destroyed component.
        TXUGCRecord.getInstance(getContext()).stopCameraPreview();
        TXUGCRecord.getInstance(getContext()).setVideoRecordListener(null);
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {

    }

    @Override
    public void onRecordProgress(long milliSecond) {

    }

    @Override
    public void onRecordComplete(TXRecordResult result) {

    }
}
