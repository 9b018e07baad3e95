/*
 * The direct pay flow shared by its subclasses. pay shows the page with a loading indicator, POSTs
 * buildPayParams to getPayUrl through PayHttpClient, and reacts on the main thread. A parsed
 * success opens the returned pay_url in a PayWebView. A failure answer shows a centred popup, and
 * a parse exception shows a toast; both report 104014. A transport failure swaps the indicator for
 * a retry button and reports 204015. Retry reruns pay with the same arguments.
 */
package com.welvaren.base.plugin.base.pay.third.core.payermax.base.direct;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.constant.PopupType;
import com.welvaren.base.plugin.base.pay.third.core.http.PayHttpClient;
import com.welvaren.base.plugin.base.pay.third.core.model.PayWayInfo;
import com.welvaren.base.plugin.base.pay.third.core.payermax.base.BasePay;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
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

/**
 * A direct pay: one POST of buildPayParams to getPayUrl, then the answer's pay_url opens in the
 * pay view.
 */
public abstract class PayBase extends BasePay {

    /**
     * Read on every pay call, so UrlConfig must be set by then.
     */
    protected abstract String getPayUrl();

    protected abstract BaseParams buildPayParams(Context context, WelvarenTradeInfo info, String country_money,
                                                 PayWayInfo payWay, String coupon_code);

    @Override
    public void pay(final Context context, final PayPage payPage, final PayView payView,
                    final WelvarenTradeInfo info, final String country_money,
                    final PayWayInfo payWay, final String coupon_code) {
        // attachPage clears the view first, so a retry starts again from the page with a fresh
        // indicator.
        payView.attachPage(payPage);
        BaseParams params = buildPayParams(context, info, country_money, payWay, coupon_code);
        // Headers and params both come from the subclass's BaseParams, and they are built anew on
        // every call, retries included.
        final HttpInfo httpInfo = new HttpInfo.Builder()
                .method(HttpInfo.HttpMethod.POST)
                .url(getPayUrl())
                .addHead(params.getHeaders())
                .param(params.getParams())
                .build();
        PayHttpClient.getInstance().request(httpInfo, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse data) {
                // Runs on the main thread, because PayHttpClient posts there; the indicator is
                // removed before parsing, so every outcome below starts without it.
                payView.hideLoading();
                ResponseParser.parseJson(data.getBody(), new ResponseParser.Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        PayWebView payWebView = new PayWebView(context);
                        payWebView.setPayWay(payWay);
                        // The extra is passed on only when the pay way has one; otherwise the web
                        // view's extra stays null.
                        if (getExtra() != null) {
                            payWebView.setExtra(getExtra());
                        }
                        // The title is the pay way's channel name, and no JS bridge is added here.
                        payWebView.load(context, Ut.getJsonString((JSONObject) o, "pay_url", ""),
                                payWay.getChannelName(), null);
                        // The web view replaces the loading page outright, because showPage clears
                        // the root.
                        payView.showPage(payWebView);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject data) {
                        // The button only dismisses the popup, so the user can pay again.
                        PopupDialog dialog = new PopupDialog.Builder()
                                .setTitle(BaseLanguageUtils.getValue("提示"))
                                .setMessage(msg)
                                .setButtonText(BaseLanguageUtils.getValue("繼續支付"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payView.dismissPopup(PopupType.TYPE_CENTER);
                                    }
                                })
                                .build(context);
                        // Any popup already in the centre slot is removed first, so repeated
                        // failures show only one popup.
                        payView.showPopup(dialog, PopupType.TYPE_CENTER);
                        // The request itself is passed along with the message.
                        ReportManager.getInstance().reportError(104014, msg, httpInfo);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException(e);
                        // This path shows only the toast; no retry button appears.
                        Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                        ReportManager.getInstance().reportError(104014, e.getMessage(), httpInfo);
                    }
                });
            }

            @Override
            public void onFailure(HttpException exception) {
                // showRetry also removes the loading indicator, and a tap calls pay again.
                payView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // PayBase.this is needed here, because a plain this would be the click
                        // listener.
                        PayBase.this.pay(context, payPage, payView, info, country_money, payWay, coupon_code);
                    }
                });
                // This call also passes the HTTP code, which is -1 for a non-HTTP error from
                // PayHttpClient.
                ReportManager.getInstance().reportError(204015, exception.getCode(),
                        exception.getMessage(), httpInfo);
            }
        });
    }
}
