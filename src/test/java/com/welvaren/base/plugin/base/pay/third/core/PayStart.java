/*
 * Runs a scripted pay session instead of asserting anything. It inits PayCore and UrlConfig on a
 * local PayServerStub, sets the balance, and builds one trade from the input file. It then pays
 * that trade once per pay_ways entry and prints each outcome. It reuses PayCoreTest's settle,
 * shown, webView and call helpers, so every pay is settled before its dialog is read.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import static com.welvaren.base.plugin.base.pay.third.core.PayCoreTest.call;
import static com.welvaren.base.plugin.base.pay.third.core.PayCoreTest.settle;
import static com.welvaren.base.plugin.base.pay.third.core.PayCoreTest.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.cocos.game.AppActivity;
import com.welvaren.base.plugin.base.init.net.UrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.model.PayConfig;
import com.welvaren.base.plugin.base.pay.third.core.model.PayWayInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.server.PayServerStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The SDK shell's part, run on AppActivity: inits the pay plugin against the pay server stand-in
 * and pays the trade of examples/pay-trade.json with each of its pay ways; for the card way it
 * also plays the card page. Prints what the server received and what the pay view showed.
 * Run: mvn test -Dtest=PayStart
 */
@RunWith(RobolectricTestRunner.class)
public class PayStart {

    @Test
    public void run() throws Exception {
        // The path is relative to the working directory. The file must hold country,
        // currency_code, balance, trade with sku, money and callback_info, pay_ways,
        // country_money, coupon_code and card_payload; a missing key throws JSONException.
        JSONObject input = new JSONObject(new String(Files.readAllBytes(Paths.get("examples/pay-trade.json")), "UTF-8"));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PayServerStub server = PayServerStub.start();
        PayCore.getInstance().init(activity, new PayConfig(input.getString("country"), input.getString("currency_code")));
        UrlConfig.init(server.url());
        PayCore.getInstance().setBalance(input.getString("balance"));
        WelvarenTradeInfo info = new WelvarenTradeInfo();
        info.sku = input.getJSONObject("trade").getString("sku");
        info.money = input.getJSONObject("trade").getString("money");
        info.callbackInfo = input.getJSONObject("trade").getString("callback_info");

        JSONArray payWays = input.getJSONArray("pay_ways");
        for (int i = 0; i < payWays.length(); i++) {
            PayWayInfo payWay = new PayWayInfo(payWays.getJSONObject(i));
            System.out.println("== " + payWay.getPayWayId() + " (" + payWay.getChannelName() + ")");
            // Remembered so that a pay way which opens nothing can be detected: the latest dialog
            // is then still this same object.
            Dialog before = ShadowDialog.getLatestDialog();
            PayCore.getInstance().pay(activity, info, payWay, input.getString("country_money"),
                    input.getString("coupon_code"), new PayCore.PayCallback() {
                        @Override
                        public void onPaySuccess(PayWayInfo payWay) {
                            System.out.println("shell told: paid with " + payWay.getPayWayId());
                        }
                    });
            settle();
            if (ShadowDialog.getLatestDialog() == before) {
                System.out.println("nothing opened: PayCore does not support " + payWay.getPayWayId());
                continue;
            }
            WebView web = PayCoreTest.webView();
            // Only the card way plays the page. Its billing_no comes from the session the page
            // received, and the payload comes from the input file.
            if (web != null && payWay.getPayWayId().equals("payermax_card")) {
                Object bridge = shadowOf(web).getJavascriptInterface(PayWebView.JS_BRIDGE_NAME);
                call(bridge, "onReady");
                String session = (String) call(bridge, "getSessionData");
                System.out.println("page got session data: " + session);
                call(bridge, "onPaymentToken", new JSONObject().put("billing_no", new JSONObject(session).get("billing_no"))
                        .put("payload", input.getString("card_payload")).toString());
                settle();
            }
            // web is null when the dialog holds no WebView, and then only the dialog texts are
            // printed.
            System.out.println("pay view shows: " + shown()
                    + (web == null ? "" : " page " + shadowOf(web).getLastLoadedUrl()));
        }
        // The stub records requests per path, so each known path is listed in turn. Requests to
        // any other path are not printed.
        for (String path : new String[]{"/pay/payermax", "/pay/payermax_googlepay", "/pay/plat_money",
                "/pay/payermax/dropin_session", "/pay/payermax/dropin_payment"}) {
            for (Object params : server.received(path)) {
                System.out.println("server got " + path + " " + params);
            }
        }
        System.out.println("balance: " + PayCore.getInstance().getBalance());
        server.stop();
    }
}
