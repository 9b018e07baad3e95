/*
 * Static helpers for the platform layer. Screen, notch and locale queries read from the Android
 * window and resources, and callGame and callPf send strings into the game's JavaScript. callPf
 * wraps callGame with the fixed callback name. callGame builds the script text at once but
 * evaluates it through CocosHelper.runOnGameThread, so the script runs on the game thread whatever
 * thread calls it. platfDt is a public static field that any caller may read or overwrite.
 */
package com.norrator.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.Locale;

public class Tools {
    /**
     * The game's single callback for platform messages.
     */
    private static final String PF_CALLBACK = "platfCallback";

    /**
     * The device info for the game (id 10) before gid and pid are merged in, kept for the nested
     * platform-info callback.
     */
    public static String platfDt = "";

    /**
     * The top display-cutout (notch) inset in px, 0 when there is none.
     */
    public static int gHairHeight(Activity activity) {
        // Display cutouts exist only from API 28 (P), so older devices report no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Root insets are null until the decor view is attached, and that case also yields 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    public static String getCountry(Context context) {
        return getLocale(context).getCountry();
    }

    private static Locale getLocale(Context context) {
        // Uses the context's resource configuration, so it follows that context's locale rather
        // than Locale.getDefault() as Language does.
        return context.getResources().getConfiguration().locale;
    }

    /**
     * The screen size as "WIDTHxHEIGHT" in pixels.
     */
    public static String getDevPixelsStr(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * Evaluates func('arg') in the game, on the game thread. The argument goes inside single quotes,
     * so a ' in it must come escaped.
     */
    public static void callGame(String func, String arg) {
        // Example: func "f" with arg "a" gives the script f('a').
        final String script = func + "('" + arg + "')";
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * Hands one platform message (a JSON object string) to the game's platform callback.
     */
    public static void callPf(String msg) {
        callGame(PF_CALLBACK, msg);
    }
}
