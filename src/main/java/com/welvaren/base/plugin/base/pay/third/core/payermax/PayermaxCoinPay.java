/*
 * Pays an order with the platform's coins in one request, with no web page. pay() posts the item,
 * the coin amount and the callback info to the platform coin endpoint. On success it lowers the
 * locally held balance, notifies PayCore and shows a confirmation popup whose button closes the
 * pay view. A server-reported failure shows its message in a popup that only dismisses itself, and
 * a network failure offers a retry that runs pay() again with the same arguments.
 */
package com.welvaren.base.plugin.base.pay.third.core.payermax;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.net.UrlConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayCore;
import com.welvaren.base.plugin.base.pay.third.core.constant.PopupType;
import com.welvaren.base.plugin.base.pay.third.core.http.PayHttpClient;
import com.welvaren.base.plugin.base.pay.third.core.model.PayWayInfo;
import com.welvaren.base.plugin.base.pay.third.core.payermax.base.direct.CoinPayBase;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PopupDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.page.PayPage;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResponseParser;
import com.welvaren.utils.business.params.BaseParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.bean.HttpInfo;
import com.welvaren.utils.http.core.bean.HttpResponse;
import com.welvaren.utils.http.core.exception.HttpException;

import org.json.JSONObject;

public class PayermaxCoinPay extends CoinPayBase {

    @Override
    public void pay(final Context context, final PayPage payPage, final PayView payView,
                                   final WelvarenTradeInfo info, final String country_money,
                                   final PayWayInfo payWay, final String coupon_code) {
        payView.attachPage(payPage);
        // buildPayParams returns only the base params, so neither country_money nor coupon_code is
        // sent in this request.
        BaseParams params = buildPayParams(context, info, country_money, payWay, coupon_code);
        // Coins are hundredths of the money, rounded so "19.99" is 1999 and not 1998.
        final long platMoney = Math.round(Double.parseDouble(info.money) * 100.0);
        final HttpInfo httpInfo = new HttpInfo.Builder()
                .method(HttpInfo.HttpMethod.POST)
                .url(UrlConfig.sPlatformCoinPayUrl)
                .addHead(params.getHeaders())
                .param(params.getParams())
                .param("product_id", info.sku)
                .param("plat_money", String.valueOf(platMoney))
                .param("callback_info", info.callbackInfo)
                .param("pay_type_key", "plat_money")
                .build();
        PayHttpClient.getInstance().request(httpInfo, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse data) {
                // Loading is hidden before the body is parsed, so every parse outcome starts
                // without it.
                payView.hideLoading();
                ResponseParser.parseString(data.getBody(), new ResponseParser.Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String data) {
                        // After success the local balance drops by the coins sent, without being
                        // re-read. A balance of 1000 with money "6.5" is stored as "350.0".
                        double balance = PayCore.getInstance().getBalance() - platMoney;
                        PayCore.getInstance().setBalance(String.valueOf(balance));
                        PopupDialog dialog = new PopupDialog.Builder()
                                .setTitle(BaseLanguageUtils.getValue("提示"))
                                .setMessage(BaseLanguageUtils.getValue("本次支付完成"))
                                .setButtonText(BaseLanguageUtils.getValue("我知道了"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payView.close();
                                    }
                                })
                                .build(context);
                        // PayCore hears of the success before the popup appears; the pay view only
                        // closes when the user taps the button.
                        PayCore.getInstance().onPaySuccess(context, payWay);
                        payView.showPopup(dialog, PopupType.TYPE_CENTER);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject data) {
                        PopupDialog dialog = new PopupDialog.Builder()
                                .setTitle(BaseLanguageUtils.getValue("提示"))
                                .setMessage(msg)
                                .setButtonText(BaseLanguageUtils.getValue("繼續支付"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only the popup is dismissed, leaving the pay page in
                                        // place so the user can pay again.
                                        payView.dismissPopup(PopupType.TYPE_CENTER);
                                    }
                                })
                                .build(context);
                        payView.showPopup(dialog, PopupType.TYPE_CENTER);
                        ReportManager.getInstance().reportError(104016, msg, httpInfo);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException(e);
                        // A parse exception only toasts and reports; no popup or retry is shown.
                        Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                        ReportManager.getInstance().reportError(104016, e.getMessage(), httpInfo);
                    }
                });
            }

            @Override
            public void onFailure(HttpException exception) {
                // The retry runs all of pay() again with the original arguments, so the page is
                // attached again and the params and coin amount are rebuilt.
                payView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayermaxCoinPay.this.pay(context, payPage, payView, info, country_money, payWay, coupon_code);
                    }
                });
                ReportManager.getInstance().reportError(204017, exception.getCode(),
                        exception.getMessage(), httpInfo);
            }
        });
    }

    @Override
    protected BaseParams buildPayParams(Context context, WelvarenTradeInfo info, String country_money, PayWayInfo payWay, String coupon_code) {
        // Only the shared base params; pay() adds the product, coin and callback fields to the
        // request itself.
        return buildBaseParams(info, payWay);
    }


}
