/*
 * Holds one answer's body text unchanged, in a final field set once.
 */
package com.welvaren.utils.http.core.bean;

public class HttpResponse {
    private final String body;

    public HttpResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
