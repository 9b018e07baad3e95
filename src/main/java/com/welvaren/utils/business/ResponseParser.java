/*
 * Both entry points share parse, which turns bodies without an integer code into onException, and
 * deliver, which branches on that code. One callback method runs per body, and parseJson and
 * parseString differ only in how data is read.
 */
package com.welvaren.utils.business;

import org.json.JSONObject;

/**
 * Reads a server answer {"code":1,"msg":"...","data":...}: code 1 gives onSuccess with data, any
 * other code gives onFailed with msg and the whole answer, a body that is not such JSON gives
 * onException.
 */
public class ResponseParser {

    public interface Callback {
        void onSuccess(Object o);

        void onFailed(String msg, JSONObject data);

        void onException(Exception e);
    }

    /**
     * data as a JSONObject (null when it is not one).
     */
    public static void parseJson(String body, Callback callback) {
        JSONObject json = parse(body, callback);
        if (json != null) {
            deliver(json, json.optJSONObject("data"), callback);
        }
    }

    /**
     * data as a String.
     */
    public static void parseString(String body, Callback callback) {
        JSONObject json = parse(body, callback);
        if (json != null) {
            // An absent data gives "", so onSuccess here never receives null, unlike parseJson.
            deliver(json, json.optString("data", ""), callback);
        }
    }

    private static JSONObject parse(String body, Callback callback) {
        try {
            JSONObject json = new JSONObject(body);
            // The result is dropped; the read only makes a body without an integer code, e.g.
            // {"msg":"x"}, go to onException rather than onFailed.
            json.getInt("code");
            return json;
        } catch (Exception e) {
            callback.onException(e);
            return null;
        }
    }

    private static void deliver(JSONObject json, Object data, Callback callback) {
        if (json.optInt("code") == 1) {
            callback.onSuccess(data);
        } else {
            callback.onFailed(json.optString("msg", ""), json);
        }
    }
}
