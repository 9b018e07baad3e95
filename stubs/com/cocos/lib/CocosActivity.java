package com.cocos.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos engine's activity: the engine (its GL surface, video layer and JS VM) is
 * not part of this project. It keeps the notch height that the engine's video layer would use.
 */
public class CocosActivity extends Activity {
    private int videoHairHigh;

    public void setVideoHairHigh(int high) {
        videoHairHigh = high;
    }
}
