/*
 * Describes one request in two steps. The Builder collects the method (POST by default), URL,
 * heads, form params and the useBgp flag, and build() passes the builder itself to the private
 * constructor. The constructor takes over the builder's maps, which keep insertion order. toString
 * shows the method, URL, params and useBgp but leaves out the heads, and it is what ReportManager
 * writes to the log.
 */
package com.welvaren.utils.http.core.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: method, URL, heads and form params.
 */
public class HttpInfo {

    public enum HttpMethod {
        POST
    }

    private final HttpMethod method;
    private final String url;
    private final Map<String, String> heads;
    private final Map<String, String> params;
    private final boolean useBgp;

    private HttpInfo(Builder builder) {
        method = builder.method;
        url = builder.url;
        // The maps are shared with the builder, not copied, so adding to the builder after build()
        // also changes requests already built.
        heads = builder.heads;
        params = builder.params;
        useBgp = builder.useBgp;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeads() {
        return heads;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return method + " " + url + " params=" + params + " useBgp=" + useBgp;
    }

    public static class Builder {
        private HttpMethod method = HttpMethod.POST;
        private String url;
        private final Map<String, String> heads = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private boolean useBgp;

        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHead(Map<String, String> heads) {
            // putAll keeps the earlier keys and replaces the value of a repeated key, e.g. adding
            // {a=1} and then {a=2} leaves a=2.
            this.heads.putAll(heads);
            return this;
        }

        public Builder param(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public Builder param(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Marks the request for the BGP route; kept on the request and shown in its reports.
         */
        public Builder useBgp(boolean useBgp) {
            this.useBgp = useBgp;
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }
}
