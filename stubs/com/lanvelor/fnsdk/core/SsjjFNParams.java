package com.lanvelor.fnsdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform SDK's ad parameter map.
 */
public class SsjjFNParams {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
