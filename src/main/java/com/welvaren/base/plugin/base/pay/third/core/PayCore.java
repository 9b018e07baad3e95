/*
 * Runs the pay flow through one process-wide instance. init stores the pay config and sets up, in
 * this order, the local config, the URLs built from its domain, the translated texts and the UI
 * config. pay must come after init, because the strategies read UrlConfig. pay picks a BasePay
 * strategy by pay way id, shows a fresh PayView and lets the strategy drive it. Success comes back
 * through onPaySuccess to the callback kept from the latest pay call.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.UrlConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.model.PayConfig;
import com.welvaren.base.plugin.base.pay.third.core.model.PayWayInfo;
import com.welvaren.base.plugin.base.pay.third.core.payermax.PayermaxCardPay;
import com.welvaren.base.plugin.base.pay.third.core.payermax.PayermaxCoinPay;
import com.welvaren.base.plugin.base.pay.third.core.payermax.PayermaxGooglePay;
import com.welvaren.base.plugin.base.pay.third.core.payermax.PayermaxPay;
import com.welvaren.base.plugin.base.pay.third.core.payermax.base.BasePay;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.page.PayPage;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

/**
 * The pay plugin's entry: the SDK shell inits it once, then starts a pay for the pay way the
 * player picked.
 */
public class PayCore {
    private static final PayCore INSTANCE = new PayCore();

    /**
     * Null until init runs.
     */
    private PayConfig config;
    private double balance;
    /**
     * Only the latest pay call's callback is kept; each new pay replaces it.
     */
    private PayCallback callback;

    public interface PayCallback {
        void onPaySuccess(PayWayInfo payWay);
    }

    public static PayCore getInstance() {
        return INSTANCE;
    }

    public void init(Context context, PayConfig config) {
        this.config = config;
        WelvarenLocalConfig.init(context);
        // Must follow WelvarenLocalConfig.init, which fills sDomainName; the base URL is a fixed
        // prefix followed by that domain.
        UrlConfig.init("https://sy-api." + WelvarenLocalConfig.sDomainName);
        BaseLanguageUtils.init(context);
        PayUiConfig.init();
    }

    public PayConfig getConfig() {
        return config;
    }

    /**
     * The platform coin balance.
     */
    public double getBalance() {
        return balance;
    }

    /**
     * Uses Double.parseDouble, so "12.5" gives 12.5; a non-number throws NumberFormatException and
     * the old balance is kept.
     */
    public void setBalance(String balance) {
        this.balance = Double.parseDouble(balance);
    }

    /**
     * Opens the pay view and runs the strategy for payWay's id.
     */
    public void pay(Activity activity, WelvarenTradeInfo info, PayWayInfo payWay, String countryMoney,
                    String couponCode, PayCallback callback) {
        BasePay strategy = createStrategy(payWay.getPayWayId());
        // An unknown id returns before the callback is stored or any view is shown.
        if (strategy == null) {
            Ut.logBaseE("unsupported pay way: " + payWay.getPayWayId());
            return;
        }
        this.callback = callback;
        // The extra is set before pay runs, so the strategy can read it while building its pages.
        strategy.setExtra(payWay.getExtra());
        PayView payView = new PayView(activity);
        payView.show();
        strategy.pay(activity, new PayPage(activity), payView, info, countryMoney, payWay, couponCode);
    }

    public void onPaySuccess(Context context, PayWayInfo payWay) {
        Ut.logBaseI("pay success: " + payWay.getPayWayId());
        if (callback != null) {
            callback.onPaySuccess(payWay);
        }
    }

    private static BasePay createStrategy(String payWayId) {
        // A switch on a String compares with equals; "plat_money" maps to the coin pay.
        switch (payWayId) {
            case "payermax":
                return new PayermaxPay();
            case "payermax_googlepay":
                return new PayermaxGooglePay();
            case "payermax_card":
                return new PayermaxCardPay();
            case "plat_money":
                return new PayermaxCoinPay();
            default:
                return null;
        }
    }
}
