package com.welvaren.plugin.base.pay.third;

import com.welvaren.base.plugin.base.pay.third.PayUiConfig;

/**
 * Stand-in for the platform plugin's default pay UI config: constructing it sets the platform's
 * theme colours.
 */
public class PlatPayUiConfig {

    public PlatPayUiConfig() {
        PayUiConfig.COLOR_THEME = "#FF2B6DE5";
        PayUiConfig.COLOR_THEME2 = "#FF2B6DE5";
        PayUiConfig.COLOR_BTN_UNABLE = "#4D2B6DE5";
    }
}
