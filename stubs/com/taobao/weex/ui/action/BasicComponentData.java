// Stand-in for the host's Weex component data (not served); the plug-in only hands it on.
package com.taobao.weex.ui.action;

public class BasicComponentData {
}
