/*
 * Gives the direct-pay base class its payermax endpoint and the fields for the order request,
 * built on the shared base params.
 */
package com.welvaren.base.plugin.base.pay.third.core.payermax;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.UrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayCore;
import com.welvaren.base.plugin.base.pay.third.core.model.PayWayInfo;
import com.welvaren.base.plugin.base.pay.third.core.payermax.base.direct.PayBase;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.params.BaseParams;

public class PayermaxPay extends PayBase {

    @Override
    protected String getPayUrl() {
        return UrlConfig.sPayermaxPayUrl;
    }

    @Override
    protected BaseParams buildPayParams(final Context context, final WelvarenTradeInfo info, final String country_money,
                                               final PayWayInfo payWay, final String coupon_code) {
        BaseParams baseParams = buildBaseParams(info, payWay);
        baseParams.put("pay_type_key", "payermax");
        baseParams.put("country", PayCore.getInstance().getConfig().getCountry());
        // For JP, KR and TW, get_money is country_money plus currency_code. For all other countries
        // it is info.money, and currency_code is not sent.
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
        // coupon_code is passed through as given by the caller, unlike the card flow where pay()
        // adds it outside the params.
        baseParams.put("coupon_code", coupon_code);
        baseParams.put("pay_id", payWay.getPayId());
        return baseParams;
    }

}
