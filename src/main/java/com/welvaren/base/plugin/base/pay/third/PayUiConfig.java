/*
 * Holds shared payment-UI settings as static strings: hex color values and drawable file names. A
 * static initializer turns a fixed list of codes into fully qualified class names. init() tries
 * these names in order and instantiates the first class that loads through its public no-argument
 * constructor, falling back to a fixed default class. The colors and drawable names declared
 * without final can be reassigned by any code, while the final ones stay fixed. Nothing here reads
 * the fields back, and init() creates an instance only to discard it.
 */
package com.welvaren.base.plugin.base.pay.third;

import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class PayUiConfig {

    /**
     * Not final, like every color down to COLOR_VIEW_BTN_POSITIVE_TEXT, so its value can be
     * replaced at run time; COLOR_THEME2 starts out with the same string.
     */
    public static String COLOR_THEME = "#FFFF6B23";

    public static String COLOR_THEME2 = "#FFFF6B23";

    /**
     * Shares its last six hex digits with COLOR_THEME and differs only in the first two;
     * COLOR_V2_BTN_UNABLE relates to COLOR_V2_THEME in the same way.
     */
    public static String COLOR_BTN_UNABLE = "#4DFF6B23";

    public static String COLOR_ORANGE = "#FFFF7E40";

    public static String COLOR_LESS_ORANGE = "#FFFFA740";

    public static String COLOR_V2_THEME = "#FF0F8760";

    public static String COLOR_V2_THEME_SELECTED_BG = "#FFE7F3EF";

    public static String COLOR_V2_BTN_UNABLE = "#4D0F8760";

    public static String COLOR_MAIN_CHANNEL_P_BTN = "#FF0958CF";

    public static String COLOR_DIALOG_BTN_POSITIVE_TEXT = "#FFFFFFFF";

    public static String COLOR_DIALOG_BTN_NEGATIVE_TEXT = "#FF696969";

    public static String COLOR_DIALOG_BTN_NEGATIVE_BG = "#FFFFFFFF";

    public static String COLOR_DIALOG_BTN_POSITIVE_STOKE = "#00000000";

    public static String COLOR_DIALOG_BTN_NEGATIVE_STOKE = "#FFE9E9E9";

    public static String COLOR_VIEW_BTN_POSITIVE_TEXT = "#FFFFFFFF";

    /**
     * From here on the colors are final constants and cannot be changed by assignment.
     */
    public static final String COLOR_GRAY = "#FFDEDEDE";

    public static final String COLOR_WHITE = "#FFFFFFFF";

    public static final String COLOR_RED = "#FFFF493C";

    public static final String COLOR_HINT_RED = "#FFCB200F";

    public static final String COLOR_BLACK = "#FF000000";

    public static final String COLOR_TRANSPARENT = "#00000000";

    public static final String COLOR_TEXT_BLACK = "#FF1A1A1A";

    public static final String COLOR_TEXT_LESS_BLACK = "#FF535353";

    public static final String COLOR_TEXT_LESS_GRAY = "#FFA3A3A3";

    public static final String COLOR_TEXT_DISABLE = "#FF777777";

    public static final String COLOR_STROKE_GRAY = "#FFE3E3E3";

    public static final String COLOR_BACKGROUND_GRAY = "#FFF5F5F5";

    public static final String COLOR_LESS_GRAY = "#FFF8F8F8";

    public static final String COLOR_LABEL_GRAY = "#FFB4B4B4";

    public static final String COLOR_DIVIDING_LINE_GRAY = "#FFE5E5E5";

    public static final String COLOR_VIP_TEXT_DEEP = "#FFD89611";

    public static final String COLOR_VIP_TEXT_LIGHT = "#FFF3BB4B";

    public static final String COLOR_START = "#FFF3BB4B";

    public static final String COLOR_EDITTEXT_BACKGROUND = "#FFEDEDED";

    /**
     * This and the next drawable name are not final and can be reassigned, unlike all the drawable
     * names after them.
     */
    public static String DRAWABLE_NAME_SELECTED = "ic_selected.png";

    public static String DRAWABLE_NAME_PAY_ICON_SELECTED = "pay_icon_selected.png";

    public static final String DRAWABLE_NAME_UNCHECKED = "ic_unchecked.png";

    public static final String DRAWABLE_NAME_CHECKED = "ic_checked.png";

    public static final String DRAWABLE_NAME_LOADING = "ic_loading.png";

    public static final String DRAWABLE_NAME_ICON_LOADING = "ic_icon_loading.png";

    public static final String DRAWABLE_NAME_CLOSE = "ic_close.png";

    public static final String DRAWABLE_NAME_OFFLINE = "ic_offline.png";

    public static final String DRAWABLE_NAME_DROP_DOWN = "ic_drop_down.png";

    public static final String DRAWABLE_NAME_RESULT_SUCCESSED = "ic_result_successed.png";

    public static final String DRAWABLE_NAME_RESULT_FAILED = "ic_result_failed.png";

    public static final String DRAWABLE_NAME_RESULT_PENDING = "ic_result_pending.png";

    public static final String DRAWABLE_NAME_PAY_CB_CHECKED = "pay_cb_checked.png";

    public static final String DRAWABLE_NAME_PAY_CB_UNCHECKED = "pay_cb_unchecked.png";

    public static final String DRAWABLE_NAME_PAY_ICON_STAR = "pay_icon_star.png";

    public static final String DRAWABLE_NAME_PAY_ICON_VIP = "pay_icon_vip.png";

    public static final String DRAWABLE_NAME_PAY_ICON_POINT = "pay_icon_point.png";

    public static final String DRAWABLE_NAME_PAY_ICON_GOLD = "pay_icon_gold.png";

    public static final String DRAWABLE_NAME_PAY_ICON_HINT = "pay_icon_hint.png";

    public static final String DRAWABLE_NAME_PAY_ICON_VIP_DIVIDER = "pay_icon_vip_divider.png";

    public static final String DRAWABLE_NAME_PAY_ICON_VIP_RIGHT = "pay_icon_vip_right.png";

    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_AVAILABLE= "pay_icon_coupon_available.png";

    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_HISTORY= "pay_icon_coupon_history.png";

    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_NOT_USE= "pay_icon_coupon_not_use.png";

    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_UNAVAILABLE= "pay_icon_coupon_unavailable.png";

    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_EMPTY= "pay_icon_coupon_empty.png";

    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_RIGHT= "pay_icon_coupon_right.png";

    /**
     * Order matters: getCustomConfigClass tries these codes from first to last, so an earlier code
     * wins when several matching classes are present.
     */
    private static final String[] CUSTOM_UI_CODES = new String[]{"wmzf","xnwl","wzlr"};

    /**
     * Filled once by the static initializer below, before any static method of this class runs,
     * and only read afterwards.
     */
    private static final List<String> CUSTOM_CONFIG_CLASS_NAMES = new ArrayList<>();

    static {
        for (String code : CUSTOM_UI_CODES) {
            // Builds one name per code; for "xnwl" it is "com.welvaren.customui.xnwl." followed by
            // the result of Ut.upperCaseFirstLetter("xnwl") and then "PayUiConfig".
            CUSTOM_CONFIG_CLASS_NAMES.add("com.welvaren.customui." + code + "." + Ut.upperCaseFirstLetter(code) + "PayUiConfig");
        }
    }

    // Instantiates the first custom UI config found, else the platform default one.
    public static void init() {
        try {
            Class<?> configClass = getCustomConfigClass();
            // Null means no custom class could be loaded, so the fixed default class name is tried
            // instead.
            if (configClass == null) {
                configClass = Class.forName("com.welvaren.plugin.base.pay.third.PlatPayUiConfig");
            }
            // Requires a public no-argument constructor, and the new instance is dropped, so any
            // effect comes from the constructor itself. Any Exception, such as a missing default
            // class or a throwing constructor, is swallowed and init() returns quietly.
            configClass.getConstructor().newInstance();
        } catch (Exception ignore) {
        }

    }

    private static Class<?> getCustomConfigClass() {
        Class<?> customClass = null;
        // Stops at the first name that loads, and Class.forName also initializes that class. Only
        // ClassNotFoundException is caught here, so a missing class just moves the loop on to the
        // next name.
        for (String className : CUSTOM_CONFIG_CLASS_NAMES) {
            try {
                customClass = Class.forName(className);
                break;
            } catch (ClassNotFoundException ignore) {
            }
        }
        // Null when no name in the list could be found.
        return customClass;
    }

}
