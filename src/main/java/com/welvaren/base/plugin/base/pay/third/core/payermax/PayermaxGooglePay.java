/*
 * Gives the Google Pay base class its payermax endpoint and the request fields, built on top of
 * the shared base params.
 */
package com.welvaren.base.plugin.base.pay.third.core.payermax;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.UrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayCore;
import com.welvaren.base.plugin.base.pay.third.core.model.PayWayInfo;
import com.welvaren.base.plugin.base.pay.third.core.payermax.base.direct.GooglePayBase;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.params.BaseParams;

public class PayermaxGooglePay extends GooglePayBase {

    @Override
    protected String getPayUrl() {
        return UrlConfig.sPayermaxGooglePayUrl;
    }

    @Override
    protected BaseParams buildPayParams(final Context context, final WelvarenTradeInfo info, final String country_money,
                                               final PayWayInfo payWay, final String coupon_code) {
        BaseParams baseParams = buildBaseParams(info, payWay);
        baseParams.put("pay_type_key", "payermax");
        baseParams.put("country", PayCore.getInstance().getConfig().getCountry());
        // Only JP, KR and TW send get_money from country_money together with currency_code. Every
        // other country sends info.money and no currency_code.
        switch (PayCore.getInstance().getConfig().getCountry()) {
            case "JP":
            case "KR":
            case "TW":
                baseParams.put("get_money", country_money);
                baseParams.put("currency_code", PayCore.getInstance().getConfig().getCurrencyCode());
                break;
            default:
                baseParams.put("get_money", info.money);
                break;
        }
        baseParams.put("pay_type", payWay.getChannelId());
        baseParams.put("callback_info", info.callbackInfo);
        // Unlike the card flow, coupon_code goes into the params here, passed through as the
        // caller gave it.
        baseParams.put("coupon_code", coupon_code);
        baseParams.put("pay_id", payWay.getPayId());
        return baseParams;
    }

}
