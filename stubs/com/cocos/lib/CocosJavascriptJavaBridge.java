package com.cocos.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's JS bridge. The engine runs the script in the game's JS VM; this
 * stand-in has no VM and writes the script to the log under TAG, so a run or a test can read what
 * the game received.
 */
public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosJsBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
