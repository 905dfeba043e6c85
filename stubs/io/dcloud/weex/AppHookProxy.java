// Stand-in for the host's app hook (io.dcloud, not served): the host calls onCreate at app start.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
