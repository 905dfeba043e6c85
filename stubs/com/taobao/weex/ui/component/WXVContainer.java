// Stand-in for the host's Weex container component (not served); the plug-in only hands it on.
package com.taobao.weex.ui.component;

public class WXVContainer {
}
