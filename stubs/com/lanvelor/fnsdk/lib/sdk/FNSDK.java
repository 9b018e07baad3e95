package com.lanvelor.fnsdk.lib.sdk;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform SDK (sign-in, billing, logs, share, translation and the rest), which is
 * not rebuilt here. Every call is written to the log. init answers 1 unless answer("init", ...) is
 * set. setCallbackLoginState keeps its back as the login listener, and login and switchUser
 * answer that listener; every other function answers its own back. A function answers what answer(...) last set for it; unset, it
 * answers -1, a message that the stand-in does not support it, and an empty FNParam. So pay
 * answers unpaid unless a test's own call sets it.
 */
public class FNSDK {
    private static final Map<String, Answer> ANSWERS = new HashMap<>();
    private static FNBack loginListener;

    private static class Answer {
        final int code;
        final String msg;
        final FNParam params;

        Answer(int code, String msg, FNParam params) {
            this.code = code;
            this.msg = msg;
            this.params = params;
        }
    }

    /**
     * Sets what func answers from now on.
     */
    public static void answer(String func, int code, String msg, FNParam params) {
        ANSWERS.put(func, new Answer(code, msg, params == null ? new FNParam() : params));
    }

    /**
     * Forgets every answer set.
     */
    public static void reset() {
        ANSWERS.clear();
    }

    public static void init(FNParam param, FNBack back) {
        LogUtil.log("invoke init " + param);
        reply(back, "init", 1, "init succ");
    }

    public static void invoke(String func) {
        invoke(func, null, null);
    }

    public static void invoke(String func, FNParam param) {
        invoke(func, param, null);
    }

    public static void invoke(String func, FNParam param, FNBack back) {
        LogUtil.log("invoke " + func + " " + param);
        if ("setCallbackLoginState".equals(func)) {
            loginListener = back;
            return;
        }
        FNBack target = "login".equals(func) || "switchUser".equals(func) ? loginListener : back;
        if (target == null) {
            return;
        }
        reply(target, func, -1, "the stand-in does not support " + func);
    }

    /**
     * Answers back with what answer(...) set for func, else with code and msg and an empty FNParam.
     */
    private static void reply(FNBack back, String func, int code, String msg) {
        Answer answer = ANSWERS.get(func);
        if (answer == null) {
            answer = new Answer(code, msg, new FNParam());
        }
        back.onBack(answer.code, answer.msg, answer.params);
    }
}
