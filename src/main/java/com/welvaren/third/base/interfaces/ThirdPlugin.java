package com.welvaren.third.base.interfaces;

import android.content.Context;

import com.welvaren.third.callback.PluginCallback;
import com.welvaren.third.params.PluginParams;

/**
 * A third-party plugin that the SDK shell loads by its class name, inits, and then invokes.
 */
public interface ThirdPlugin {

    /**
     * @return whether the plugin is ready for use
     */
    boolean init(Context context, PluginParams params, PluginCallback pluginCallback);

    /**
     * Runs the plugin function named target.
     *
     * @return whether the plugin handled it
     */
    boolean invoke(String target, PluginParams params, PluginCallback pluginCallback);
}
