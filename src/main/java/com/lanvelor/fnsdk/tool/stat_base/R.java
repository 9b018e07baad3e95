package com.lanvelor.fnsdk.tool.stat_base;

public final class R {
    public static final class drawable {
        public static int fnsdk_demo_app_icon = 0x7f010000;

        private drawable() {
        }
    }

    public static final class id {
        public static final int edt_open_url = 0x7f0b0093;
        public static final int edt_pay_price = 0x7f0b0094;
        public static final int edt_reg_uid = 0x7f0b0095;
        public static final int fn_btn_log_enter_game = 0x7f0b00a5;
        public static final int fn_btn_show_banner_ad = 0x7f0b00a6;
        public static final int fn_btn_show_captcha = 0x7f0b00a7;
        public static final int fn_btn_show_splash_ad = 0x7f0b00ac;
        public static final int fn_btn_test = 0x7f0b00ae;
        public static final int fn_tv_show_name = 0x7f0b00af;

    }

    public static final class layout {
        public static int fnsdk_demo_activity_main = 0x7f030000;

        private layout() {
        }
    }
}
