/*
 * Builds a fresh insertion-ordered map on each call, so callers can add event-specific fields
 * without affecting other events. The values are read from Language and Version at call time, in
 * the key order language, base_version, sdk_version, shell_version.
 */
package com.welvaren.utils.business.report.dcs;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.Version;

import java.util.LinkedHashMap;
import java.util.Map;

public class DcsEventParams {

    /**
     * The fields every dcs event carries: the language and the three version figures.
     */
    public static Map<String, String> commonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("language", Language.getCurrentLanguage());
        params.put("base_version", Version.getBaseCommonVersion());
        params.put("sdk_version", Version.getPlatSdkVersion());
        params.put("shell_version", Version.getSdkShellVersion());
        return params;
    }
}
