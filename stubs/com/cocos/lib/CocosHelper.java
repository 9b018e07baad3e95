package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos engine's helper. The engine runs the task on its game (GL) thread; this
 * stand-in has no game thread and posts the task to the main looper.
 */
public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
