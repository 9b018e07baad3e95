/*
 * Runs a card payment through a hosted web page in two server round trips. pay() posts the order
 * to the session endpoint. openCardPayPage() then checks and decrypts the reply and loads the card
 * page in a PayWebView, with a JavaScript bridge that serves the decrypted session data. When the
 * page hands back a token, the bridge moves to the UI thread, submitPaymentToken() posts the token
 * to the payment endpoint, and handlePaymentResponse() turns the returned status into a success,
 * failure, redirect or pending outcome. The PayView, PayWebView and PayWayInfo captured in the
 * callbacks carry state from step to step, so each step can only run after the one before it has
 * produced its view or data.
 */
package com.welvaren.base.plugin.base.pay.third.core.payermax;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.ServerConfig;
import com.welvaren.base.plugin.base.init.net.UrlConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayCore;
import com.welvaren.base.plugin.base.pay.third.core.http.PayHttpClient;
import com.welvaren.base.plugin.base.pay.third.core.model.PayWayInfo;
import com.welvaren.base.plugin.base.pay.third.core.payermax.base.web.CardPayBase;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.pay.third.core.view.page.PayPage;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResponseParser;
import com.welvaren.utils.business.params.BaseParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.dcs.DcsEventParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.bean.HttpInfo;
import com.welvaren.utils.http.core.bean.HttpResponse;
import com.welvaren.utils.http.core.exception.HttpException;

import org.json.JSONObject;

/**
 * PAYERMAX 信用卡（DropIn）支付策略。
 *
 * <p>完整流程：</p>
 * <ol>
 *     <li>向后台请求 dropin_session 获取 billing_no 和 session_data</li>
 *     <li>使用 randomBase64Decrypt 解密 session_data，得到卡支付页面需要的会话数据</li>
 *     <li>展示 payermax 卡支付 H5 页面，页面通过 JSB 请求 getSessionData 获取解密后的 session_data</li>
 *     <li>页面完成收银台渲染后执行 onReady，SDK 收到后发送 ydCz 和 dcs 的 event_t_cz_view_load 埋点</li>
 *     <li>用户提交请求后页面执行 onPaymentToken，SDK 使用 billing_no、加密后的 payload、pay_type 和 user_agent 调用 dropin_payment</li>
 *     <li>根据 dropin_payment 返回展示成功、失败或待处理结果</li>
 * </ol>
 */
public class PayermaxCardPay extends CardPayBase {

    @Override
    public void pay(final Context context, final PayPage payPage, final PayView payView,
                                  final WelvarenTradeInfo info, final String country_money,
                                  final PayWayInfo payWay, final String coupon_code) {
        Ut.logBaseI("PayermaxCardPay", "start payermax card pay, payWayId = " + payWay.getPayWayId()
                + ", channelId = " + payWay.getChannelId());
        payView.attachPage(payPage);
        BaseParams baseParams = buildCardParams(info, country_money, payWay);

        // The request object is final because both callbacks pass it to the error reports along
        // with the failure details.
        final HttpInfo httpInfo = new HttpInfo.Builder()
                .method(HttpInfo.HttpMethod.POST)
                .useBgp(true)
                .addHead(baseParams.getHeaders())
                .param(baseParams.getParams())
                .param("coupon_code", coupon_code)
                .url(getSessionUrl())
                .build();

        Ut.logBaseI("PayermaxCardPay", "request dropin_session");
        PayHttpClient.getInstance().request(httpInfo, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse data) {
                Ut.logBaseI("PayermaxCardPay", "dropin_session http request success");
                payView.hideLoading();
                // The raw body goes on to the parsing step together with the request, which that
                // step only uses for its error reports.
                openCardPayPage(context, payView, info, payWay, data.getBody(), httpInfo);
            }

            @Override
            public void onFailure(HttpException exception) {
                Ut.logBaseE("PayermaxCardPay", "dropin_session http request failed, code = "
                        + exception.getCode() + ", msg = " + exception.getMessage());
                payView.hideLoading();
                // A network failure here only toasts and reports. No result is shown and no page
                // is opened, whereas a network failure in the later payment request also closes
                // the pay view.
                Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                ReportManager.getInstance().reportError(204019,
                        exception.getCode(), exception.getMessage(), httpInfo);
            }
        });
    }

    private void openCardPayPage(final Context context, final PayView payView,
                                 final WelvarenTradeInfo info, final PayWayInfo payWay,
                                 String content, final HttpInfo httpInfo) {
        ResponseParser.parseJson(content, new ResponseParser.Callback() {
            @Override
            public void onSuccess(Object o) {
                // The parser passes the parsed object, which is cast to JSONObject; handleResponse
                // is a plain method of this anonymous callback, not an override.
                handleResponse((JSONObject) o);
            }

            public void handleResponse(JSONObject content) {
                final String billingNo = Ut.getJsonString(content, "billing_no", "");
                String encryptSessionData = Ut.getJsonString(content, "session_data", "");
                // Both fields must be non-empty, and a missing key counts as empty through the
                // default, so either gap ends the flow with FAIL before any decryption.
                if (Ut.isStringEmpty(billingNo) || Ut.isStringEmpty(encryptSessionData)) {
                    Ut.logBaseE("PayermaxCardPay", "dropin_session response data is incomplete");
                    showResult(payView, ResultStatus.FAIL);
                    return;
                }

                Ut.logBaseI("PayermaxCardPay", "dropin_session response parsed, billingNo = " + billingNo);
                final String sessionData;
                // Decryption fails both when it throws and when it returns an empty string. Either
                // case shows FAIL and no web page is opened.
                try {
                    sessionData = Ut.randomBase64Decrypt(encryptSessionData);
                } catch (Exception e) {
                    Ut.logBaseException(e);
                    showResult(payView, ResultStatus.FAIL);
                    return;
                }
                if (Ut.isStringEmpty(sessionData)) {
                    Ut.logBaseE("PayermaxCardPay", "dropin_session session_data decrypt failed");
                    showResult(payView, ResultStatus.FAIL);
                    return;
                }

                Ut.logBaseI("PayermaxCardPay", "dropin_session session_data decrypt success");
                // The web view is built only once the session data is usable. It keeps the pay way
                // and billing number so the pending status and result popup can read them back
                // later.
                final PayWebView payWebView = new PayWebView(context);
                payWebView.setPayWay(payWay);
                payWebView.setBillingNo(billingNo);
                // Extra data from the base class is copied onto the web view only when present.
                if (getExtra() != null) {
                    payWebView.setExtra(getExtra());
                }
                String pageUrl = getPageUrl();
                Ut.logBaseI("PayermaxCardPay", "open payermax card pay webview, url = " + pageUrl);
                // A new bridge is created for each page load and holds the decrypted session data,
                // so each load gets its own ready flag.
                payWebView.load(context, pageUrl, payWay.getChannelName(),
                        createJsBridge(context, payView, info, payWay, payWebView, sessionData));
                payView.showPage(payWebView);
            }

            @Override
            public void onFailed(String msg, JSONObject data) {
                Ut.logBaseE("PayermaxCardPay", "dropin_session failed: " + msg);
                showResult(payView, ResultStatus.FAIL);
                // Parse failures and server-reported failures share one report code, separate from
                // the network-failure code used in onFailure.
                ReportManager.getInstance().reportError(104018,
                        msg, httpInfo);
            }

            @Override
            public void onException(Exception e) {
                Ut.logBaseException(e);
                showResult(payView, ResultStatus.FAIL);
                ReportManager.getInstance().reportError(104018,
                        e.getMessage(), httpInfo);
            }
        });
    }

    /**
     * 创建 payermax 卡支付页面需要的 JSB。
     *
     * <p>sessionData 为已经解密后的 dropin_session.session_data。页面 onReady 后 SDK 发送
     * ydCz 和 dcs 的 event_t_cz_view_load。</p>
     */
    private Object createJsBridge(final Context context, final PayView payView,
                                  final WelvarenTradeInfo info, final PayWayInfo payWay,
                                  final PayWebView payWebView, final String sessionData) {
        // Only the methods marked @JavascriptInterface can be called from the page's script.
        // Besides the captured values, the bridge's only state is the ready flag.
        return new Object() {
            private boolean ready;

            @JavascriptInterface
            public void onReady() {
                // The flag makes the two view-load events fire once per page load even if the page
                // calls onReady again; a repeat call only logs.
                if (ready) {
                    Ut.logBaseI("PayermaxCardPay", "ignore duplicate onReady callback");
                    return;
                }
                ready = true;
                Ut.logBaseI("PayermaxCardPay", "payermax page onReady");
                ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load",
                        ReportManager.getKV("channel", payWay.getChannelName()));
                ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load",
                        DcsEventParams.commonParams());
            }

            @JavascriptInterface
            public String getSessionData() {
                Ut.logBaseI("PayermaxCardPay", "payermax page request session_data");
                return sessionData;
            }

            @JavascriptInterface
            public void onPaymentToken(final String data) {
                Ut.logBaseI("PayermaxCardPay", "received payermax onPaymentToken callback");
                // WebView bridge methods run on a background thread, not the UI thread. The token
                // handling reads the WebView's settings and changes views, so it is posted to the
                // UI thread.
                Ut.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        submitPaymentToken(context, payView, info, payWay, payWebView, data);
                    }
                });
            }
        };
    }

    @Override
    protected Object createPlaceholder(final Context context, final PayView payView,
                                       final PayWayInfo payWay, final JSONObject data) {
        // The placeholder is an object with no members; the real bridge comes from createJsBridge.
        return new Object();
    }

    /**
     * 提交 payermax 页面返回的 payment token。
     */
    private void submitPaymentToken(final Context context, final PayView payView,
                                    final WelvarenTradeInfo info, final PayWayInfo payWay,
                                    final PayWebView payWebView, String paymentToken) {
        // Declared outside the try so the request built after it can use it. Each early exit
        // inside the try leaves it unassigned, which is why each one returns.
        final BaseParams baseParams;
        try {
            // The token is a JSON string from the page, for example
            // {"billing_no":"...","payload":"..."}. Text that is not JSON throws and lands in the
            // catch, giving FAIL.
            JSONObject paymentData = new JSONObject(paymentToken);
            // billing_no is read from the page's token, not from the value stored on the web view.
            String billingNo = Ut.getJsonString(paymentData, "billing_no", "");
            String payload = Ut.getJsonString(paymentData, "payload", "");
            if (Ut.isStringEmpty(billingNo) || Ut.isStringEmpty(payload)) {
                Ut.logBaseE("PayermaxCardPay", "payment token data is incomplete");
                showResult(payView, ResultStatus.FAIL);
                return;
            }

            baseParams = buildBaseParams(info, payWay);
            baseParams.put("billing_no", billingNo);
            // The payload is encrypted with the helper matching the session_data decryption before
            // it is sent; an exception here also ends in FAIL.
            baseParams.put("payload", Ut.randomBase64Encrypt(payload));
            baseParams.put("pay_type", payWay.getChannelId());
            // The user agent of the web view that produced the token is sent along with it.
            baseParams.put("user_agent", payWebView.getWebView().getSettings().getUserAgentString());
            Ut.logBaseI("PayermaxCardPay", "payment token parsed, billingNo = " + billingNo);
        } catch (Exception e) {
            Ut.logBaseE("PayermaxCardPay", "payment token parse failed");
            Ut.logBaseException(e);
            showResult(payView, ResultStatus.FAIL);
            return;
        }

        payView.attachPage(payWebView);

        final HttpInfo paymentInfo = new HttpInfo.Builder()
                .method(HttpInfo.HttpMethod.POST)
                .useBgp(true)
                .addHead(baseParams.getHeaders())
                .param(baseParams.getParams())
                .url(UrlConfig.sPayermaxDropinPaymentUrl)
                .build();

        Ut.logBaseI("PayermaxCardPay", "request dropin_payment");
        PayHttpClient.getInstance().request(paymentInfo, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse data) {
                Ut.logBaseI("PayermaxCardPay", "dropin_payment http request success");
                payView.hideLoading();
                handlePaymentResponse(context, payView, payWay, payWebView, data.getBody(), paymentInfo);
            }

            @Override
            public void onFailure(HttpException exception) {
                Ut.logBaseE("PayermaxCardPay", "dropin_payment http request failed, code = "
                        + exception.getCode() + ", msg = " + exception.getMessage());
                payView.hideLoading();
                Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                // A network failure here closes the pay view and shows the failure popup on the
                // web view, after the toast.
                showPaymentResult(payView, payWebView, false);
                ReportManager.getInstance().reportError(204019,
                        exception.getCode(), exception.getMessage(), paymentInfo);
            }
        });
    }

    /**
     * 处理 dropin_payment 的响应。
     *
     * <p>status 为 SUCCESS 表示支付成功；PENDING 时解密 session_data 中的 redirect_url。
     * 带有 redirect_url 则通知页面跳转；没有 redirect_url 则展示待处理结果。</p>
     */
    private void handlePaymentResponse(final Context context, final PayView payView,
                                       final PayWayInfo payWay, final PayWebView payWebView,
                                       final String content, final HttpInfo httpInfo) {
        ResponseParser.parseJson(content, new ResponseParser.Callback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((JSONObject) o);
            }

            public void handleResponse(JSONObject content) {
                String status = Ut.getJsonString(content, "status", "");
                Ut.logBaseI("PayermaxCardPay", "dropin_payment response status = " + status);
                // Status is compared ignoring case, so "success" also counts. An empty or unknown
                // status falls through to the failure result at the end.
                if ("SUCCESS".equalsIgnoreCase(status)) {
                    Ut.logBaseI("PayermaxCardPay", "payermax card pay success");
                    // PayCore is told of the success before the view is closed and the result
                    // popup is shown.
                    PayCore.getInstance().onPaySuccess(context, payWay);
                    showPaymentResult(payView, payWebView, true);
                    return;
                }

                if ("PENDING".equalsIgnoreCase(status)) {
                    String encryptSessionData = Ut.getJsonString(content, "session_data", "");
                    try {
                        // Any throw while decrypting or parsing skips both returns below and falls
                        // through to the failure result.
                        String decryptSessionData = Ut.randomBase64Decrypt(encryptSessionData);
                        JSONObject sessionDataJson = new JSONObject(decryptSessionData);
                        String redirectUrl = Ut.getJsonString(sessionDataJson, "redirect_url", "");
                        // The literal string "null" counts as a missing URL. For example,
                        // {"redirect_url":"null"} gives the pending screen, not a redirect.
                        if (!Ut.isStringEmpty(redirectUrl) && !"null".equalsIgnoreCase(redirectUrl)) {
                            Ut.logBaseI("PayermaxCardPay", "dropin_payment pending, notify page to redirect");
                            // The whole decrypted object is handed to the page, not just the URL,
                            // and the page does the redirect itself.
                            notifyPaymentResult(payWebView, sessionDataJson);
                            return;
                        }

                        Ut.logBaseI("PayermaxCardPay", "dropin_payment pending without redirect_url, show pending result");
                        showPendingResult(payView, payWebView);
                        return;
                    } catch (Exception e) {
                        Ut.logBaseE("PayermaxCardPay", "dropin_payment session_data parse failed");
                        Ut.logBaseException(e);
                    }
                }

                Ut.logBaseE("PayermaxCardPay", "dropin_payment failed, status = " + status);
                showPaymentResult(payView, payWebView, false);
            }

            @Override
            public void onFailed(String msg, JSONObject data) {
                Ut.logBaseE("PayermaxCardPay", "dropin_payment failed: " + msg);
                showPaymentResult(payView, payWebView, false);
                ReportManager.getInstance().reportError(104018,
                        msg, httpInfo);
            }

            @Override
            public void onException(Exception e) {
                Ut.logBaseException(e);
                showPaymentResult(payView, payWebView, false);
                ReportManager.getInstance().reportError(104018,
                        e.getMessage(), httpInfo);
            }
        });
    }

    private void showPaymentResult(final PayView payView, final PayWebView payWebView, boolean isSuccess) {
        if (payView == null || payWebView == null) {
            Ut.logBaseE("PayermaxCardPay", "show submit payment result failed, view is null");
            return;
        }

        Ut.logBaseI("PayermaxCardPay", "close pay view and show result popup, isSuccess = " + isSuccess);
        // The pay view is closed first, then the web view shows the result. A null view skips both
        // steps and only logs.
        payView.close();
        payWebView.showResult(isSuccess);
    }

    private void showPendingResult(final PayView payView, final PayWebView payWebView) {
        if (payView == null || payWebView == null) {
            Ut.logBaseE("PayermaxCardPay", "show pending payment result failed, view is null");
            return;
        }

        // Pending uses the billing number stored on the web view from the session reply, and the
        // pay view is not closed here.
        payView.showStatus(payWebView.getBillingNo(), PayView.STATUS_PENDING);
    }

    private void notifyPaymentResult(final PayWebView payWebView, JSONObject sessionData) {
        if (payWebView == null || sessionData == null) {
            Ut.logBaseE("PayermaxCardPay", "notify payment result failed, payWebView or sessionData is null");
            return;
        }

        // The typeof check keeps the script from throwing when the page has not defined the
        // callback. sessionData.toString() yields a JSON object literal, so {"redirect_url":"x"}
        // becomes __PaymentResultCallback({"redirect_url":"x"}).
        String callback = "if(typeof __PaymentResultCallback === 'function'){__PaymentResultCallback("
                + sessionData.toString() + ");}";
        Ut.logBaseI("PayermaxCardPay", "invoke payermax __PaymentResultCallback");
        payWebView.executeScript(callback);
    }

    @Override
    public String getPageUrl() {
        // Test servers load the demo copy of the page. Both paths sit on the sy-cdnres host under
        // the configured domain, with the current language passed as spec_lang.
        String path = ServerConfig.isTestServer() ? "/static/content/payermax/demo/index.html"
                : "/static/content/payermax/index.html";
        return "https://sy-cdnres." + WelvarenLocalConfig.sDomainName + path
                + "?spec_lang=" + Language.getCurrentLanguage();
    }

    @Override
    protected String getSessionUrl() {
        return UrlConfig.sPayermaxDropinSessionUrl;
    }

    /**
     * get_money is always country_money here, and currency_code is always sent. Direct pay and
     * Google Pay do this only for JP, KR and TW. coupon_code is added by pay(), not here.
     */
    @Override
    protected BaseParams buildCardParams(WelvarenTradeInfo info, String country_money, PayWayInfo payWay) {
        BaseParams baseParams = buildBaseParams(info, payWay);
        baseParams.put("pay_type_key", "payermax");
        baseParams.put("country", PayCore.getInstance().getConfig().getCountry());
        baseParams.put("get_money", country_money);
        baseParams.put("currency_code", PayCore.getInstance().getConfig().getCurrencyCode());
        baseParams.put("pay_type", payWay.getChannelId());
        baseParams.put("callback_info", info.callbackInfo);
        baseParams.put("pay_id", payWay.getPayId());
        return baseParams;
    }

}
