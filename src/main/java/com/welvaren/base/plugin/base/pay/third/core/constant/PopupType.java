/*
 * Popup slots are keyed by gravity, and PayView places each popup with that gravity.
 */
package com.welvaren.base.plugin.base.pay.third.core.constant;

import android.view.Gravity;

/**
 * Where a popup shows in the pay view; the value is its gravity.
 */
public class PopupType {
    public static final int TYPE_CENTER = Gravity.CENTER;
}
