package com.lib.common;

import com.taobao.weex.bridge.JSCallback;

/**
 * The one shared holder of the JS callback and the options that edit, record and upload set for
 * the screens they open.
 */
public class SingletonCallBack {

    private static final SingletonCallBack INSTANCE = new SingletonCallBack();

    /**
     * One callback for every caller: each set replaces the one before, and it is null until first
     * set.
     */
    private JSCallback callBack;

    public String musicAddress;
    public Boolean showMusicOption;
    public Boolean saveAlert;

    public static SingletonCallBack getInstance() {
        return INSTANCE;
    }

    public JSCallback getCallBack() {
        return callBack;
    }

    public void setCallBack(JSCallback callBack) {
        this.callBack = callBack;
    }
}
