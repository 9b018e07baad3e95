/*
 * Two outcomes for one request: the body wrapped in an HttpResponse, or an HttpException that
 * carries a status code.
 */
package com.welvaren.utils.http;

import com.welvaren.utils.http.core.bean.HttpResponse;
import com.welvaren.utils.http.core.exception.HttpException;

/**
 * The answer of one request: a response, or a failure when no usable answer came.
 */
public interface HttpCallback {
    void onSuccess(HttpResponse data);

    void onFailure(HttpException exception);
}
