// Stand-in for the video SDK's camera recorder (not used here; no camera): one instance
// that logs the listener, the preview it is handed and its stop.
package com.tencent.ugc;

import android.content.Context;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXUGCRecord {
    private static final String TAG = "TXUGCRecord";
    private static final TXUGCRecord INSTANCE = new TXUGCRecord();

    public static TXUGCRecord getInstance(Context context) {
        return INSTANCE;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        Log.i(TAG, "setVideoRecordListener " + listener);
    }

    /**
     * Only logs here, unlike the SDK's recorder, which shows camera preview.
     */
    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        Log.i(TAG, "startCameraSimplePreview quality=" + config.videoQuality + " front=" + config.isFront
                + " minDuration=" + config.minDuration + " maxDuration=" + config.maxDuration
                + " touchFocus=" + config.touchFocus + " in " + view);
    }

    public void stopCameraPreview() {
        Log.i(TAG, "stopCameraPreview");
    }
}
