/*
 * Points PayBase's direct pay request at the platform coin endpoint from UrlConfig, which must be
 * initialised first.
 */
package com.welvaren.base.plugin.base.pay.third.core.payermax.base.direct;

import com.welvaren.base.plugin.base.init.net.UrlConfig;

/**
 * A pay from the platform coin balance.
 */
public abstract class CoinPayBase extends PayBase {

    @Override
    protected String getPayUrl() {
        return UrlConfig.sPlatformCoinPayUrl;
    }
}
