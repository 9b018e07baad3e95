package com.lanvelor.fnsdk.lib.sdk;

/**
 * Stand-in for the platform SDK's answer codes: 1 is success.
 */
public class FNCode {
    public static boolean isSucc(int code) {
        return code == 1;
    }
}
