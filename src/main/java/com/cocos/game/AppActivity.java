/*
 * The game's activity links the engine activity to the PlatMr platform layer. After setup it hands
 * itself to the shared instance, and it sends back presses there.
 */
package com.cocos.game;

import android.os.Bundle;
import android.view.KeyEvent;

import com.cocos.lib.CocosActivity;
import com.norrator.platf.PlatMr;

/**
 * The game's activity and the program's start.
 */
public class AppActivity extends CocosActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance() first: initMr works through the single instance.
        PlatMr.instance().initMr(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The reply (id 15) is the game's cue to show its exit dialog.
            PlatMr.instance().checkBack();
            // Returning true consumes the key, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
