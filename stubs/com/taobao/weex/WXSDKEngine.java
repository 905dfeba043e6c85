// Stand-in for the host's Weex engine (not served): only the module base class that the plug-in extends.
package com.taobao.weex;

public class WXSDKEngine {

    public abstract static class DestroyableModule {
        /** Set by the host before it calls the module's JS methods. */
        public WXSDKInstance mWXSDKInstance;

        public abstract void destroy();
    }
}
