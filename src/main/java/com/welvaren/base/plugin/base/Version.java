/*
 * Reports three version strings: a fixed base version, plus SDK and shell versions read by name
 * from static fields of other classes and cached in static fields.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

public class Version {
    private static final String BASE_FUNCTION_VERSION = "1.2.10.0";
    private static String sSdkVersion = "";
    private static String sSdkShellVersion = "";

    public Version() {
    }

    public static String getPlatSdkVersion() {
        // An empty lookup result is not cached, so the lookup repeats on each call until it
        // returns non-empty text.
        if(Ut.isStringEmpty(sSdkVersion)) {
            sSdkVersion = Ut.getStaticStringField("com.welvaren.plugin.base.Version", "SDK_VERSION", "");
        }

        return sSdkVersion;
    }

    public static String getBaseCommonVersion() {
        return BASE_FUNCTION_VERSION;
    }

    public static String getSdkShellVersion() {
        if(Ut.isStringEmpty(sSdkShellVersion)) {
            sSdkShellVersion = Ut.getStaticStringField("com.welvaren.net.Welvaren", "VERSION", "");
        }

        return sSdkShellVersion;
    }
}
