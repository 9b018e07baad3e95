package com.lanvelor.fnsdk.core;

import android.util.Log;

/**
 * Stand-in for the platform SDK's log: writes to the Android log under TAG.
 */
public class LogUtil {
    public static final String TAG = "FNSDK";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
