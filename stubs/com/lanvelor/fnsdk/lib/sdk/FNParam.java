package com.lanvelor.fnsdk.lib.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform SDK's parameter map (the SDK is not part of this project).
 */
public class FNParam {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void putObj(String key, Object value) {
        values.put(key, value);
    }

    public String get(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T fallback) {
        Object value = values.get(key);
        return value == null ? fallback : (T) value;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
