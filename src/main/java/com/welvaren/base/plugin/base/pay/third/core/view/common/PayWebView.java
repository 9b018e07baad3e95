/*
 * A PayPage that stacks a title TextView over a WebView, which takes the remaining height. PayBase
 * creates one per direct pay, sets its pay way and extra, then calls load. load turns on
 * JavaScript, attaches an optional bridge object and keeps navigation inside the view. showResult
 * shows its message in a separate Dialog rather than through PayView.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.model.PayWayInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.page.PayPage;

import org.json.JSONObject;

/**
 * A pay page showing a web page under a title.
 */
public class PayWebView extends PayPage {
    /**
     * The name a page calls the JS bridge by.
     */
    public static final String JS_BRIDGE_NAME = "PayBridge";

    private final TextView titleView;
    private final WebView webView;
    /**
     * payWay, billingNo and extra are set by callers after construction and stay null until then.
     */
    private PayWayInfo payWay;
    private String billingNo;
    private JSONObject extra;

    public PayWebView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor(PayUiConfig.COLOR_TEXT_BLACK));
        column.addView(titleView);
        webView = new WebView(context);
        // A height of 0 with weight 1 lets the WebView fill whatever height the title leaves.
        column.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPayWay(PayWayInfo payWay) {
        this.payWay = payWay;
    }

    public void setBillingNo(String billingNo) {
        this.billingNo = billingNo;
    }

    public String getBillingNo() {
        return billingNo;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Loads url with JavaScript on; a non-null jsBridge is added under JS_BRIDGE_NAME.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void load(Context context, String url, String title, Object jsBridge) {
        titleView.setText(title);
        // Set before loadUrl, so scripts on the first page can run.
        webView.getSettings().setJavaScriptEnabled(true);
        if (jsBridge != null) {
            // An added interface is only visible to pages loaded after the call, which is why it
            // is added before loadUrl.
            webView.addJavascriptInterface(jsBridge, JS_BRIDGE_NAME);
        }
        // Keeps the page's own redirects inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    public void executeScript(String script) {
        // The result callback is null, so any value the script returns is dropped.
        webView.evaluateJavascript(script, null);
    }

    /**
     * Shows the pay result in a popup of its own, as the pay view may be closed already.
     */
    public void showResult(boolean isSuccess) {
        // Built on the page's own context, so it does not depend on PayView.
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(new PopupDialog.Builder()
                .setTitle(BaseLanguageUtils.getValue("提示"))
                .setMessage(BaseLanguageUtils.getValue(isSuccess ? "支付成功" : "支付失敗"))
                .setButtonText(BaseLanguageUtils.getValue("我知道了"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button only closes the dialog and starts no further pay step.
                        dialog.dismiss();
                    }
                })
                .build(getContext()));
        dialog.show();
    }
}
