/*
 * Runs one HTTP request per call on a new thread and hands the outcome to the callback on the main
 * thread. request starts the thread. send opens the connection, applies the timeouts, method and
 * headers, writes the form-encoded params as the body, and reads a 2xx reply as UTF-8 text. Every
 * failure, whether a non-2xx status or any other error, reaches onFailure once; a success reaches
 * onSuccess; the two never both fire.
 */
package com.welvaren.base.plugin.base.pay.third.core.http;

import android.os.Handler;
import android.os.Looper;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.bean.HttpInfo;
import com.welvaren.utils.http.core.bean.HttpResponse;
import com.welvaren.utils.http.core.exception.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a request on its own thread with form-encoded params and answers on the main thread.
 */
public class PayHttpClient {
    public static final String THREAD_NAME = "PayHttpClient";
    /**
     * Used both as the connect timeout and as the limit on each read wait.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final PayHttpClient INSTANCE = new PayHttpClient();

    public static PayHttpClient getInstance() {
        return INSTANCE;
    }

    public void request(final HttpInfo httpInfo, final HttpCallback callback) {
        // Created on the calling thread but bound to the main looper, so callbacks land on the UI
        // thread whichever thread calls request.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpException failure;
                try {
                    final String body = send(httpInfo);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new HttpResponse(body));
                        }
                    });
                    // Returning here keeps the failure post below from also running.
                    return;
                } catch (HttpException e) {
                    failure = e;
                } catch (Exception e) {
                    // Any other error, such as an IOException or a timeout, becomes code -1 with
                    // the exception's text.
                    failure = new HttpException(-1, String.valueOf(e));
                }
                // A final copy is needed so the anonymous Runnable can capture it.
                final HttpException exception = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(exception);
                    }
                });
            }
        }, THREAD_NAME).start();
    }

    private static String send(HttpInfo httpInfo) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(httpInfo.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // The enum constant's name, e.g. POST, is used as the HTTP verb.
            connection.setRequestMethod(httpInfo.getMethod().name());
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Caller heads are set after the default, so a head named Content-Type replaces it.
            for (Map.Entry<String, String> head : httpInfo.getHeads().entrySet()) {
                connection.setRequestProperty(head.getKey(), head.getValue());
            }
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(encode(httpInfo.getParams()).getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Any status outside 200-299, such as 404, becomes an HttpException carrying that code
            // and the reason phrase.
            if (code < 200 || code >= 300) {
                throw new HttpException(code, connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reading stops at -1, the end of stream; read blocks rather than return 0 for a
            // non-empty buffer.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * key=value pairs joined by '&'; a null value is sent empty.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            String value = param.getValue() == null ? "" : param.getValue();
            // Keys and values are URL-encoded as UTF-8, so a space becomes + and an & becomes %26.
            builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        return builder.toString();
    }
}
