/*
 * Reports the JVM default locale's language, which is used to pick translated texts.
 */
package com.welvaren.base.plugin.base;

import java.util.Locale;

public class Language {

    /**
     * The device language, e.g. "en".
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
