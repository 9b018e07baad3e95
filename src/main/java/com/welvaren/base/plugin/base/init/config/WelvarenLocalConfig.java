/*
 * Reads the domain and the test-server flag from manifest meta-data into static fields. init must
 * run before UrlConfig is built from sDomainName, which is the order PayCore.init uses.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.utils.Ut;

/**
 * The game's settings from manifest meta-data.
 */
public class WelvarenLocalConfig {
    public static String sDomainName = "";
    public static boolean sTestServer;

    public static void init(Context context) {
        sDomainName = Ut.getMetaDataString(context, "com.welvaren.domain_name");
        // aapt may store the value as a boolean; its string form is read either way.
        sTestServer = Boolean.parseBoolean(Ut.getMetaDataString(context, "com.welvaren.test_server"));
    }
}
