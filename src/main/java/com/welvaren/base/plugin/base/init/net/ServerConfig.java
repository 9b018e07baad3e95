/*
 * Exposes the test-server flag, which is valid only after WelvarenLocalConfig.init has run.
 */
package com.welvaren.base.plugin.base.init.net;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

public class ServerConfig {

    public static boolean isTestServer() {
        return WelvarenLocalConfig.sTestServer;
    }
}
