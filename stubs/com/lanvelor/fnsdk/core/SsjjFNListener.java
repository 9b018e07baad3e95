package com.lanvelor.fnsdk.core;

/**
 * Stand-in for the platform SDK's ad callback: 0 is success.
 */
public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
