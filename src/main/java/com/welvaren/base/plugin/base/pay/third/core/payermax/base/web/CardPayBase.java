/*
 * Declares the card pay flow's hooks for subclasses: the session URL and params, the card page
 * URL, and a placeholder object built from the session answer. Only the shared result display is
 * implemented here; it shows a ResultStatus in PayView.
 */
package com.welvaren.base.plugin.base.pay.third.core.payermax.base.web;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.model.PayWayInfo;
import com.welvaren.base.plugin.base.pay.third.core.payermax.base.BasePay;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.params.BaseParams;

import org.json.JSONObject;

/**
 * A card pay: a session request, then the card page, which talks to the SDK through a JS bridge.
 */
public abstract class CardPayBase extends BasePay {

    public enum ResultStatus {
        /**
         * PayView.showStatus treats 2 as failed, not as pending.
         */
        FAIL(2);

        private final int status;

        ResultStatus(int status) {
            this.status = status;
        }
    }

    public abstract String getPageUrl();

    protected abstract String getSessionUrl();

    protected abstract BaseParams buildCardParams(WelvarenTradeInfo info, String country_money, PayWayInfo payWay);

    protected abstract Object createPlaceholder(Context context, PayView payView, PayWayInfo payWay, JSONObject data);

    /**
     * Shows the result status in the pay view, with no billing number.
     */
    protected void showResult(PayView payView, ResultStatus status) {
        // With an empty billing number, only the message is shown.
        payView.showStatus("", status.status);
    }
}
