/*
 * One method carries a plugin's result back as a numeric code, a message and string parameters.
 */
package com.welvaren.third.callback;

import com.welvaren.third.params.PluginParams;

/**
 * A plugin's answer to the SDK shell.
 */
public interface PluginCallback {
    void onCallback(int code, String msg, PluginParams params);
}
