/*
 * A FrameLayout whose only setup is a white background, parsed from PayUiConfig.COLOR_WHITE when
 * it is constructed.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.page;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.pay.third.PayUiConfig;

/**
 * A page of the pay view.
 */
public class PayPage extends FrameLayout {

    public PayPage(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor(PayUiConfig.COLOR_WHITE));
    }
}
