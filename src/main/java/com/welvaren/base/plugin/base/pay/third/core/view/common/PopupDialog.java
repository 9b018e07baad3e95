/*
 * Builds a simple vertical popup view. The Builder collects a title, a message, a button label and
 * a click listener, and build(context) hands itself to the private constructor. The constructor
 * adds a bold title, a padded message and one button, in that order, and colours each from
 * PayUiConfig constants. The returned view is not shown anywhere; the caller must add it to a
 * layout or window.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.PayUiConfig;

/**
 * A popup with a title, a message and one button, coloured from PayUiConfig.
 */
public class PopupDialog extends LinearLayout {

    private PopupDialog(Context context, Builder builder) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 16 dp to pixels with the display density, e.g. density 2.0 gives 32 px; the
        // same value pads the whole view and the message above and below.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.parseColor(PayUiConfig.COLOR_WHITE));

        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.parseColor(PayUiConfig.COLOR_TEXT_BLACK));
        addView(title);

        TextView message = new TextView(context);
        message.setText(builder.message);
        message.setTextColor(Color.parseColor(PayUiConfig.COLOR_TEXT_LESS_BLACK));
        message.setPadding(0, padding, 0, padding);
        addView(message);

        Button button = new Button(context);
        button.setText(builder.buttonText);
        button.setTextColor(Color.parseColor(PayUiConfig.COLOR_DIALOG_BTN_POSITIVE_TEXT));
        button.setBackgroundColor(Color.parseColor(PayUiConfig.COLOR_THEME));
        // Passing the builder's null default clears any click action, so a popup built without
        // setOnClickListener has a button that does nothing.
        button.setOnClickListener(builder.listener);
        addView(button);
    }

    public static class Builder {
        private String title;
        private String message;
        private String buttonText;
        private View.OnClickListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The builder is read only during construction, so setter calls after build() do not
         * change a view already built.
         */
        public PopupDialog build(Context context) {
            return new PopupDialog(context, this);
        }
    }
}
