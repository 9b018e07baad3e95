package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform SDK's ad service, which is not rebuilt here. Every call is written to
 * the log. A function is supported only once answer(...) set what it answers (0 is success).
 */
public class SsjjFNSDK {
    private static final SsjjFNSDK INSTANCE = new SsjjFNSDK();
    private final Map<String, Integer> codes = new HashMap<>();

    public static SsjjFNSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the code that func answers from now on, which makes it supported.
     */
    public void answer(String func, int code) {
        codes.put(func, code);
    }

    public boolean isSurportFunc(String func) {
        return codes.containsKey(func);
    }

    public void invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.log("invoke " + func + " " + params);
        Integer code = codes.get(func);
        if (code == null) {
            listener.onCallback(-1, "the stand-in does not support " + func, new SsjjFNParams());
        } else {
            listener.onCallback(code, "answer " + code, new SsjjFNParams());
        }
    }
}
