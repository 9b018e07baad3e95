/*
 * Static helpers shared across the SDK: string checks, reflective field reads, logging under one
 * tag, toasts, JSON reads with fallbacks, the prefixed Base64 codec, posting to the main thread
 * and reading manifest meta-data. The encode and decode pair both depend on PREFIX_LENGTH, so a
 * change there makes decode cut the wrong number of characters from text encoded before.
 */
package com.welvaren.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class Ut {
    private static final String TAG = "WelvarenBase";
    /**
     * Only the prefix length matters to decoding, which skips the prefix without reading it; these
     * 62 characters just shape how the prefix looks.
     */
    private static final String PREFIX_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int PREFIX_LENGTH = 8;
    /**
     * A single generator is shared by all calls to randomBase64Encrypt.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Reads a public static field by reflection. A missing class or field, any other failure, or
     * a null value gives the fallback.
     */
    public static String getStaticStringField(String className, String fieldName, String fallback) {
        try {
            // getField finds only public fields, inherited ones included, and get(null) needs a
            // static field; an instance field throws NullPointerException, which the catch turns
            // into the fallback.
            Object value = Class.forName(className).getField(fieldName).get(null);
            return value == null ? fallback : value.toString();
        } catch (Throwable e) {
            return fallback;
        }
    }

    public static String upperCaseFirstLetter(String str) {
        if (isStringEmpty(str)) {
            return str;
        }
        // Only the first character changes, e.g. "pay" becomes "Pay"; a first character that is
        // not a letter is left as it is.
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    public static void logBaseI(String msg) {
        logBaseI(TAG, msg);
    }

    public static void logBaseI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logBaseE(String msg) {
        logBaseE(TAG, msg);
    }

    public static void logBaseE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logBaseW(String msg) {
        Log.w(TAG, msg);
    }

    public static void logBaseException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void toastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * optString: a JSON null reads as "null".
     */
    public static String getJsonString(JSONObject json, String key, String fallback) {
        // An absent key gives the fallback, and a number comes back as its text, e.g. 3 gives "3".
        return json == null ? fallback : json.optString(key, fallback);
    }

    /**
     * The pay protocol's encoding: a random prefix of PREFIX_LENGTH characters, then the Base64 of
     * the UTF-8 text.
     */
    public static String randomBase64Encrypt(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < PREFIX_LENGTH; i++) {
            // Each of the 8 picks is uniform over the 62 characters; NO_WRAP keeps the Base64 part
            // on one line with no line breaks.
            builder.append(PREFIX_CHARS.charAt(RANDOM.nextInt(PREFIX_CHARS.length())));
        }
        return builder.append(Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).toString();
    }

    /**
     * Drops the prefix and decodes the rest; "" for input shorter than the prefix. Input that is
     * not Base64 throws IllegalArgumentException.
     */
    public static String randomBase64Decrypt(String data) {
        if (data == null || data.length() < PREFIX_LENGTH) {
            return "";
        }
        // Exactly PREFIX_LENGTH characters are dropped, e.g. a 20-character input decodes its last
        // 12, and an input of exactly 8 characters decodes to "".
        return new String(Base64.decode(data.substring(PREFIX_LENGTH), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static void runOnUiThread(Context context, Runnable runnable) {
        // A new Handler is made on each call, and the runnable is always posted, never run inline,
        // even when the caller is already on the main thread.
        new Handler(context.getMainLooper()).post(runnable);
    }

    /**
     * A manifest meta-data value as a string, "" when it is absent.
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; numbers and booleans come
            // back through toString, e.g. an integer 5 gives "5".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            logBaseException(e);
            return "";
        }
    }
}
