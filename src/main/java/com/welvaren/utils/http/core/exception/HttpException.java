/*
 * An Exception that keeps a status code beside its message, where -1 marks that no answer arrived
 * at all.
 */
package com.welvaren.utils.http.core.exception;

public class HttpException extends Exception {
    private final int code;

    /**
     * @param code the HTTP status, or -1 when no answer came
     */
    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
