/*
 * Shows the pay flow in a full-screen dialog whose content is a single FrameLayout root. Pages,
 * the loading indicator, popups, the retry button and the status text are all children of that
 * root. showPage and showStatus clear the root entirely, so everything else on screen goes with
 * them. Popups are tracked by gravity, one per slot.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PopupDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.page.PayPage;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay dialog: one page at a time, with a loading indicator, popups, a retry button or a
 * result status over it.
 */
public class PayView extends Dialog {
    /**
     * Any other status value shows the failed text and colour.
     */
    public static final int STATUS_PENDING = 3;

    private final FrameLayout root;
    private final ProgressBar loading;
    /**
     * Keyed by gravity, e.g. PopupType.TYPE_CENTER, with at most one popup per key.
     */
    private final Map<Integer, View> popups = new HashMap<>();

    public PayView(Context context) {
        super(context);
        root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor(PayUiConfig.COLOR_WHITE));
        loading = new ProgressBar(context);
        setContentView(root);
        // Stretches the dialog window to the full screen instead of the default wrapped size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Shows the page that a request runs for, with the loading indicator over it.
     */
    public void attachPage(PayPage payPage) {
        showPage(payPage);
        // Added after the page so it draws on top; showPage has already removed any old indicator.
        root.addView(loading, centered());
    }

    public void hideLoading() {
        // Removing a view that is not a child does nothing, so this may be called more than once.
        root.removeView(loading);
    }

    /**
     * Shows payPage alone.
     */
    public void showPage(PayPage payPage) {
        root.removeAllViews();
        root.addView(payPage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showPopup(PopupDialog popup, int type) {
        // An older popup of the same type is removed first, so popups are replaced rather than
        // stacked.
        dismissPopup(type);
        popups.put(type, popup);
        // The type doubles as the layout gravity, so TYPE_CENTER centres the popup over the page.
        root.addView(popup, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, type));
    }

    public void dismissPopup(int type) {
        View popup = popups.remove(type);
        if (popup != null) {
            root.removeView(popup);
        }
    }

    /**
     * Replaces the loading indicator with a retry button; a tap removes it and calls listener.
     */
    public void showRetry(final View.OnClickListener listener) {
        hideLoading();
        final Button retry = new Button(getContext());
        retry.setText(BaseLanguageUtils.getValue("重試"));
        retry.setTextColor(Color.parseColor(PayUiConfig.COLOR_VIEW_BTN_POSITIVE_TEXT));
        retry.setBackgroundColor(Color.parseColor(PayUiConfig.COLOR_THEME));
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button removes itself before calling listener, so a retry that re-attaches a
                // page starts without it.
                root.removeView(retry);
                listener.onClick(v);
            }
        });
        root.addView(retry, centered());
    }

    /**
     * Shows a pay result in place of the page: status 2 failed, 3 pending; the billing number
     * under it when there is one.
     */
    public void showStatus(String billingNo, int status) {
        root.removeAllViews();
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        // Status 3 gets the theme colour and the pending text; any other value, such as 2, gets
        // red and the failed text.
        text.setTextColor(Color.parseColor(status == STATUS_PENDING ? PayUiConfig.COLOR_THEME : PayUiConfig.COLOR_RED));
        String message = BaseLanguageUtils.getValue(status == STATUS_PENDING ? "支付處理中" : "支付失敗");
        // Example: billingNo "B1" gives the message, a newline, then B1; a null or empty billingNo
        // gives the message alone.
        text.setText(billingNo == null || billingNo.isEmpty() ? message : message + "\n" + billingNo);
        root.addView(text, centered());
    }

    public void close() {
        dismiss();
    }

    private static FrameLayout.LayoutParams centered() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
