/*
 * Base of every pay strategy. PayCore creates one per pay, sets its extra from the pay way, then
 * calls pay with the page, the view and the trade data. Subclasses build their requests on
 * buildBaseParams, which fills product_id from the trade's sku and pay_way_id from the chosen pay
 * way.
 */
package com.welvaren.base.plugin.base.pay.third.core.payermax.base;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.model.PayWayInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.page.PayPage;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.params.BaseParams;

import org.json.JSONObject;

/**
 * A pay strategy: one pay way's requests and pages.
 */
public abstract class BasePay {
    /**
     * Set by PayCore before pay runs; stays null when the pay way sent none.
     */
    private JSONObject extra;

    public abstract void pay(Context context, PayPage payPage, PayView payView, WelvarenTradeInfo info,
                             String country_money, PayWayInfo payWay, String coupon_code);

    /**
     * The params every pay request carries: the product and the pay way.
     */
    protected BaseParams buildBaseParams(WelvarenTradeInfo info, PayWayInfo payWay) {
        BaseParams baseParams = new BaseParams();
        baseParams.put("product_id", info.sku);
        baseParams.put("pay_way_id", payWay.getPayWayId());
        return baseParams;
    }

    /**
     * The pay way's optional extra, null when it has none.
     */
    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }
}
