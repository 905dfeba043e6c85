// Stand-in for the host's Weex JS callback (not served): the host hands each call's data on to JS.
package com.taobao.weex.bridge;

/**
 * Only invokeAndKeepAlive here; Weex's JSCallback also has invoke.
 */
public interface JSCallback {
    void invokeAndKeepAlive(Object data);
}
