/*
 * Drives PayCore under Robolectric against a local PayServerStub. Each case inits PayCore with a
 * country and currency, points UrlConfig at the stub, and pays a fixed trade with a pay way given
 * as JSON. It then inspects what the stub received, the latest dialog's texts, the WebView's
 * loaded URL and the success callbacks collected in paid. Requests run on a PayHttpClient thread
 * and post their answers back to the main looper, so every action is followed by settle before
 * anything is checked. The card cases also play the web page's side through the JavaScript bridge
 * object.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cocos.game.AppActivity;
import com.welvaren.base.plugin.base.init.net.UrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.http.PayHttpClient;
import com.welvaren.base.plugin.base.pay.third.core.model.PayConfig;
import com.welvaren.base.plugin.base.pay.third.core.model.PayWayInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.server.PayServerStub;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayCoreTest {
    /**
     * Pay-way JSON without its end: callers append the pay_way_id value and the closing brace, as
     * in WAY + "payermax}".
     */
    private static final String WAY = "{channel_id:CH1,channel_name:Payermax,pay_id:7,pay_way_id:";
    private static final String SESSION = "/pay/payermax/dropin_session";
    private static final String PAYMENT = "/pay/payermax/dropin_payment";
    /**
     * Holds the pay_way_id of each onPaySuccess call, in order. The list is empty at the start of
     * each case because JUnit makes a new instance per test.
     */
    private final List<String> paid = new ArrayList<>();
    private PayServerStub server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        server = PayServerStub.start();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // init also re-points UrlConfig at the stub, so it must run after the stub has started.
        init("US", "USD");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void directPaySendsCountryParamsAndOpensPayUrl() throws Exception {
        // Calling init again replaces the US config set in setUp.
        init("JP", "JPY");
        pay(WAY + "payermax}");
        Map<String, String> sent = server.received("/pay/payermax").get(0);
        // In JP the country amount 980 and the currency JPY are sent, while callback_info and the
        // coupon code pass through unchanged.
        assertEquals("{product_id=gem_60, pay_way_id=payermax, pay_type_key=payermax, country=JP, get_money=980, "
                + "currency_code=JPY, pay_type=CH1, callback_info=role=1, coupon_code=C10, pay_id=7}", sent.toString());
        assertEquals(server.url() + "/checkout/P1", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(shown().contains("Payermax"));

        init("US", "USD");
        pay(WAY + "payermax}");
        sent = server.received("/pay/payermax").get(1);
        // With US and USD the trade's own money 19.99 is sent instead, and no currency_code at
        // all.
        assertEquals("19.99", sent.get("get_money"));
        assertNull(sent.get("currency_code"));
    }

    @Test
    public void googlePaySendsSameParamsToItsOwnUrl() throws Exception {
        init("KR", "KRW");
        pay(WAY + "payermax_googlepay}");
        Map<String, String> sent = server.received("/pay/payermax_googlepay").get(0);
        assertEquals("980", sent.get("get_money"));
        assertEquals("KRW", sent.get("currency_code"));
        // The Google pay way posts only to its own path; the direct pay path receives nothing.
        assertTrue(server.received("/pay/payermax").isEmpty());
        assertEquals(server.url() + "/checkout/P1", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void directPayShowsFailedAnswerAndRetriesAfterTransportFailure() throws Exception {
        // Without pay_id the server's error message is shown in a notice, and Continue paying
        // closes it.
        pay("{channel_id:CH1,channel_name:Payermax,pay_way_id:payermax}");
        assertTrue(shown().contains("Notice|pay_id is required|Continue paying|"));
        click("Continue paying");
        assertFalse(shown().contains("pay_id"));

        // On a dead URL the request fails in transport and only Retry is shown. UrlConfig is
        // re-pointed at the live stub before the click, so the resent request succeeds and opens a
        // checkout page.
        useDeadServer();
        pay(WAY + "payermax}");
        assertEquals("Retry|", shown());
        UrlConfig.init(server.url());
        click("Retry");
        settle();
        assertEquals(server.url() + "/checkout/P2", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void coinPayLowersBalanceAndShowsDonePopup() throws Exception {
        // The coin amount sent, 1999, is taken off the balance of 2000, leaving 1. Success is
        // reported once and a done popup is shown.
        PayCore.getInstance().setBalance("2000");
        server.setCoinPaid(true);
        pay(WAY + "plat_money}");
        assertEquals("1999", server.received("/pay/plat_money").get(0).get("plat_money"));
        assertEquals(1.0, PayCore.getInstance().getBalance(), 0);
        assertEquals("[plat_money]", paid.toString());
        assertTrue(shown().contains("Notice|Payment completed|Got it|"));
        click("Got it");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void coinPayShowsServerMessageAndRetriesAfterTransportFailure() throws Exception {
        // Without setCoinPaid the stub refuses the coin pay. Its message is shown, the balance
        // stays 1000 and no success is reported.
        PayCore.getInstance().setBalance("1000");
        pay(WAY + "plat_money}");
        assertTrue(shown().contains("Payment not completed|Continue paying|"));
        assertEquals(1000.0, PayCore.getInstance().getBalance(), 0);
        assertTrue(paid.isEmpty());

        useDeadServer();
        pay(WAY + "plat_money}");
        // Two coin requests are recorded in total: the refused one and the retry. The request to
        // the dead URL never reached the stub.
        UrlConfig.init(server.url());
        click("Retry");
        settle();
        assertEquals(2, server.received("/pay/plat_money").size());
    }

    @Test
    public void cardPayOpensPageWithSessionAndPostsToken() throws Exception {
        // Set before openCard, because the payment answer is served only when the page's token
        // arrives.
        server.setDropinPayment("SUCCESS", null);
        WebView web = openCard();
        Map<String, String> sent = server.received(SESSION).get(0);
        assertEquals("980 USD C10", sent.get("get_money") + " " + sent.get("currency_code") + " " + sent.get("coupon_code"));
        assertEquals("https://sy-cdnres.example.com/static/content/payermax/index.html?spec_lang=en",
                shadowOf(web).getLastLoadedUrl());
        // The bridge is the object registered under PayWebView.JS_BRIDGE_NAME, so the test calls
        // its methods as the page would.
        Object bridge = shadowOf(web).getJavascriptInterface(PayWebView.JS_BRIDGE_NAME);
        JSONObject session = new JSONObject((String) call(bridge, "getSessionData"));
        assertEquals("980", session.getString("amount"));

        // Each onReady call must report the view-load event, so two calls give two reports. The
        // second report must carry the version fields.
        call(bridge, "onReady");
        call(bridge, "onReady");
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ReportManager.TAG)) {
            if (item.msg.contains("event_t_cz_view_load")) {
                events.add(item.msg);
            }
        }
        assertEquals(2, events.size());
        assertTrue(events.get(1), events.get(1).contains("base_version=1.2.10.0, sdk_version=2.4.0, shell_version=3.1.0"));

        // The token names the session's billing_no. The stub then receives the payload in an
        // encoded form, which Ut.randomBase64Decrypt turns back into tok, together with the
        // channel id and the WebView's user agent.
        call(bridge, "onPaymentToken", "{\"billing_no\":\"" + session.getString("billing_no") + "\",\"payload\":\"tok\"}");
        settle();
        sent = server.received(PAYMENT).get(0);
        assertEquals(session.getString("billing_no"), sent.get("billing_no"));
        assertEquals("tok", Ut.randomBase64Decrypt(sent.get("payload")));
        assertEquals("CH1", sent.get("pay_type"));
        assertEquals(web.getSettings().getUserAgentString(), sent.get("user_agent"));
        assertEquals("[payermax_card]", paid.toString());
        assertEquals("Notice|Payment successful|Got it|", shown());
    }

    @Test
    public void cardPayShowsPendingAndFailedOutcomes() throws Exception {
        // PENDING with a redirect URL hands the result to the page's callback script and keeps the
        // pay-way dialog open. PENDING without one shows the billing number. FAILED shows a notice
        // and reports no success.
        server.setDropinPayment("PENDING", "https://bank.example/3ds");
        WebView web = openCard();
        submit(web);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("__PaymentResultCallback({\"billing_no\":\"B1\",\"redirect_url\":\"https:"));
        assertEquals("Payermax|", shown());

        server.setDropinPayment("PENDING", null);
        submit(openCard());
        assertEquals("Payment pending\nB3|", shown());

        server.setDropinPayment("FAILED", null);
        submit(openCard());
        assertEquals("Notice|Payment failed|Got it|", shown());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void cardPayFailsOnBadSessionOrToken() throws Exception {
        // Each bad session value returned by the stub must end in Payment failed.
        for (String sessionData : new String[]{"", "abcdefgh%%%%"}) {
            server.setSessionData(sessionData);
            pay(WAY + "payermax_card}");
            assertEquals("Payment failed|", shown());
        }
        // null restores the stub's normal session. A token without billing_no must then fail
        // before anything is posted to the payment path.
        server.setSessionData(null);
        WebView web = openCard();
        call(shadowOf(web).getJavascriptInterface(PayWebView.JS_BRIDGE_NAME), "onPaymentToken", "{\"payload\":\"tok\"}");
        settle();
        assertEquals("Payment failed|", shown());
        assertTrue(server.received(PAYMENT).isEmpty());
    }

    private void init(String country, String currency) {
        PayCore.getInstance().init(activity, new PayConfig(country, currency));
        UrlConfig.init(server.url());
    }

    /**
     * Starting and stopping a stub yields a URL where nothing listens, so requests fail in
     * transport rather than with an error answer.
     */
    private void useDeadServer() throws Exception {
        PayServerStub dead = PayServerStub.start();
        dead.stop();
        UrlConfig.init(dead.url());
    }

    private void pay(String payWay) throws Exception {
        WelvarenTradeInfo info = new WelvarenTradeInfo();
        info.sku = "gem_60";
        info.money = "19.99";
        info.callbackInfo = "role=1";
        // 980 and C10 are the country amount and coupon code that the cases later find among the
        // sent parameters.
        PayCore.getInstance().pay(activity, info, new PayWayInfo(new JSONObject(payWay)), "980", "C10",
                new PayCore.PayCallback() {
                    @Override
                    public void onPaySuccess(PayWayInfo payWay) {
                        paid.add(payWay.getPayWayId());
                    }
                });
        // pay returns before the request finishes, so settle waits for the answer and the UI it
        // opens.
        settle();
    }

    private WebView openCard() throws Exception {
        pay(WAY + "payermax_card}");
        return webView();
    }

    /** The page's part: reads the session and sends its billing_no back with a payload. */
    private void submit(WebView web) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(PayWebView.JS_BRIDGE_NAME);
        // The token echoes the billing_no read from the session, since a token without it fails.
        String billingNo = new JSONObject((String) call(bridge, "getSessionData")).getString("billing_no");
        call(bridge, "onPaymentToken", "{\"billing_no\":\"" + billingNo + "\",\"payload\":\"tok\"}");
        settle();
    }

    private void click(String text) throws Exception {
        // Finds the view whose whole text equals text in the latest dialog. A text that is not
        // found gives null, and performClick then throws.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        settle();
    }

    /** Runs the main looper until no pay request is in flight and nothing is left to run. */
    static void settle() throws InterruptedException {
        boolean busy = true;
        while (busy) {
            // idle runs everything queued on the main looper, including answers posted by finished
            // requests.
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (PayHttpClient.THREAD_NAME.equals(thread.getName())) {
                    // Waits at most 5 s per request thread. The loop then goes round again to run
                    // whatever that thread posted.
                    thread.join(5000);
                    busy = true;
                }
            }
            // A request that ended before the look above has posted its answer already.
            busy |= !shadowOf(Looper.getMainLooper()).isIdle();
        }
    }

    /** The texts of the latest dialog while it shows, each followed by '|'. */
    static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        // A dismissed dialog yields an empty string, which lets cases check that a popup has
        // closed.
        if (dialog != null && dialog.isShowing()) {
            find(dialog.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    static WebView webView() {
        // Returns null when the latest dialog holds no view of exactly class WebView; PayStart
        // checks for that.
        return (WebView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
    }

    static Object call(Object bridge, String name, Object... args) throws Exception {
        // Takes the first public method with the given name, whatever its parameter types, so
        // overloads are not told apart.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The first view in view's tree that is of class target or a TextView with text target. */
    private static View find(View view, Object target) {
        // When target is a StringBuilder, the walk appends every non-empty text. No view ever
        // matches a builder, so the whole tree is visited and the result is null.
        if (target instanceof StringBuilder && view instanceof TextView && ((TextView) view).length() > 0) {
            ((StringBuilder) target).append(((TextView) view).getText()).append('|');
        }
        // A class match is exact, so subclasses do not count, and a text match compares the whole
        // text.
        if (view.getClass() == target || view instanceof TextView && ((TextView) view).getText().toString().equals(target)) {
            return view;
        }
        // Depth-first in child order, so the first match found is the one returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
