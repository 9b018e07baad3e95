package com.lanvelor.fnsdk.lib.sdk;

/**
 * Stand-in for the platform SDK's answer callback.
 */
public interface FNBack {
    void onBack(int code, String msg, FNParam params);
}
