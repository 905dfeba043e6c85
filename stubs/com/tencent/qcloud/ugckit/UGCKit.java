// Stand-in for the video maker's UGCKit (not used here): init only logs the context it is handed.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.util.Log;

public class UGCKit {
    public static void init(Context context) {
        Log.i("UGCKit", "init " + context);
    }
}
