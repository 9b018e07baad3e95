/*
 * Builds every pay endpoint by appending a fixed path to one base URL, so changing the base moves
 * all of them. The fields stay null until init runs.
 */
package com.welvaren.base.plugin.base.init.net;

/**
 * The pay server's URLs, all under one base URL.
 */
public class UrlConfig {
    public static String sPayermaxPayUrl;
    public static String sPayermaxGooglePayUrl;
    public static String sPlatformCoinPayUrl;
    public static String sPayermaxDropinSessionUrl;
    public static String sPayermaxDropinPaymentUrl;

    public static void init(String baseUrl) {
        // Example: base B gives B followed by /pay/payermax.
        sPayermaxPayUrl = baseUrl + "/pay/payermax";
        sPayermaxGooglePayUrl = baseUrl + "/pay/payermax_googlepay";
        sPlatformCoinPayUrl = baseUrl + "/pay/plat_money";
        sPayermaxDropinSessionUrl = baseUrl + "/pay/payermax/dropin_session";
        sPayermaxDropinPaymentUrl = baseUrl + "/pay/payermax/dropin_payment";
    }
}
