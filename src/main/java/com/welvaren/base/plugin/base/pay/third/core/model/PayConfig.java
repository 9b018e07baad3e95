/*
 * Holds the player's country and currency code as an immutable pair; PayCore keeps the one passed
 * to init and hands it out through getConfig.
 */
package com.welvaren.base.plugin.base.pay.third.core.model;

/**
 * The player's pay country and its currency, given by the SDK shell at init.
 */
public class PayConfig {
    private final String country;
    private final String currencyCode;

    public PayConfig(String country, String currencyCode) {
        this.country = country;
        this.currencyCode = currencyCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
