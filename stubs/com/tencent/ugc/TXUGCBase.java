// Stand-in for the video SDK's licence holder (not used here): there is no licence server, so it
// logs the licence it is handed and always refuses it.
package com.tencent.ugc;

import android.content.Context;
import android.util.Log;

public class TXUGCBase {
    private static final TXUGCBase INSTANCE = new TXUGCBase();

    public static TXUGCBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
        Log.w("TXUGCBase", "licence refused, no licence server: url=" + url + " key=" + key);
    }
}
