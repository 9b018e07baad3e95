/*
 * Two insertion-ordered maps for one request: put writes only form params, and heads are filled
 * through the live map that getHeaders returns, which callers may change directly.
 */
package com.welvaren.utils.business.params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The heads and form params of one request, in the order they were put.
 */
public class BaseParams {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
