/*
 * Wraps a HashMap of strings: put replaces any earlier value under the same key, and get returns
 * null for a key that was never put.
 */
package com.welvaren.third.params;

import java.util.HashMap;
import java.util.Map;

/**
 * The string parameters passed between the SDK shell and a plugin.
 */
public class PluginParams {
    private final Map<String, String> params = new HashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * @return the value put under key, or null
     */
    public String get(String key) {
        return params.get(key);
    }
}
