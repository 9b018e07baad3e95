/*
 * A single shared instance turns error reports and events into log lines. The reportError overload
 * that takes a code folds it into the message and then calls the other overload. Each event method
 * logs its name and parameter map; the Context arguments are not read.
 */
package com.welvaren.utils.business.report;

import android.content.Context;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.core.bean.HttpInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Error reports and events. The report server is not part of this project, so every report is
 * written to the log under TAG.
 */
public class ReportManager {
    public static final String TAG = "WelvarenReport";
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * Wraps one pair in a new mutable HashMap, ready to be passed as an event's params.
     */
    public static Map<String, String> getKV(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public void reportError(int type, String msg, HttpInfo httpInfo) {
        Ut.logBaseE(TAG, "error " + type + ": " + msg + " (" + httpInfo + ")");
    }

    public void reportError(int type, int code, String msg, HttpInfo httpInfo) {
        // e.g. type 2, code 404 and msg "x" log "error 2: code 404, x (...)", with the request's
        // toString in the brackets.
        reportError(type, "code " + code + ", " + msg, httpInfo);
    }

    public void ydCzEventLog(Context context, String event, Map<String, String> params) {
        Ut.logBaseI(TAG, "ydCz " + event + " " + params);
    }

    public void dcsCzEventLog(Context context, String event, Map<String, String> params) {
        Ut.logBaseI(TAG, "dcs " + event + " " + params);
    }
}
