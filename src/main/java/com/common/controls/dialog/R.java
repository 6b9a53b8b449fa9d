package com.common.controls.dialog;

public final class R {
    public static final class color {
        public static final int cms_common_danger_end_color = 0x6e070008;
        public static final int cms_common_danger_half_end_color = 0x6e070009;
        public static final int cms_common_danger_start_color = 0x6e07000a;
        public static final int cms_common_danger_whole_end_color = 0x6e07000b;
        public static final int cms_common_divider_color = 0x6e07000c;       
        public static final int cms_common_main_btn_green_dark = 0x6e07000d;
        public static final int cms_common_main_btn_green_light = 0x6e07000e;
        public static final int cms_common_safe_end_color = 0x6e07000f;
        public static final int cms_common_safe_half_end_color = 0x6e070010;
        public static final int cms_common_safe_start_color = 0x6e070011;
        public static final int cms_common_safe_whole_end_color = 0x6e070012;
        public static final int cms_common_warn_end_color = 0x6e070013;
        public static final int cms_common_warn_half_end_color = 0x6e070014;
        public static final int cms_common_warn_start_color = 0x6e070015;
        public static final int cms_common_warn_whole_end_color = 0x6e070016;
        public static final int cms_common_wide_divider_color = 0x6e070017; 

        public static final int common_dialog_btn_normal_bg_blue = 0x6e07001d;
        public static final int common_dialog_btn_press_bg_color1 = 0x6e07001e;
        public static final int common_dialog_btn_press_bg_color2 = 0x6e07001f;
        public static final int common_dialog_btn_top_divider_color = 0x6e070020;       
        public static final int common_dialog_text_blue = 0x6e070021;
        public static final int common_dialog_text_danger_red = 0x6e070022;
        public static final int common_dialog_text_light_black = 0x6e070023;
        public static final int common_dialog_text_light_black1 = 0x6e070024;
        public static final int common_dialog_text_normal_black = 0x6e070025;
        public static final int common_dialog_title_bg_danger_red = 0x6e070026;
        public static final int common_dialog_title_bg_risk_yellow = 0x6e070027;

        public static final int common_dialog_title_bg_safe_blue = 0x6e070028;
        public static final int common_dialog_title_bottom_shadow_divider_color = 0x6e070029;
        public static final int common_dialog_top_bg_power_accelerate_color = 0x6e07002a;
        public static final int common_dialog_top_pic_logo_bg_color = 0x6e07002b;
    }

    public static final class drawable {

        public static final int cms_common_main_btn_bg_normal = 0x6e020046;
        public static final int cms_common_main_btn_bg_pressed = 0x6e020047;
        public static final int cms_common_main_btn_bg_selector = 0x6e020048;
        public static final int cms_common_toggle_off = 0x6e02004f;
        public static final int cms_common_toggle_on = 0x6e020050;
        public static final int common_dialog_bg = 0x6e020057;
        public static final int common_dialog_bg_with_rounded_rectangle = 0x6e020058;
        public static final int common_dialog_cancel_large_btn_normal_bg = 0x6e020059;
        public static final int common_dialog_cancel_large_btn_press_bg = 0x6e02005a;
        public static final int common_dialog_cancel_large_btn_selector = 0x6e02005b;
        public static final int common_dialog_cancel_small_btn_normal_bg = 0x6e02005c;
        public static final int common_dialog_cancel_small_btn_press_bg = 0x6e02005d;
        public static final int common_dialog_cancel_small_btn_selector = 0x6e02005e;
        public static final int common_dialog_close_btn_selector = 0x6e02005f;
        public static final int common_dialog_detail_background = 0x6e020060;
        public static final int common_dialog_detail_up_arrow = 0x6e020061;
        public static final int common_dialog_ok_large_btn_normal_bg = 0x6e020063;
        public static final int common_dialog_ok_large_btn_press_bg = 0x6e020064;
        public static final int common_dialog_ok_large_btn_selector = 0x6e020065;
        public static final int common_dialog_ok_large_btn_white_normal_bg = 0x6e020066;
        public static final int common_dialog_ok_large_btn_white_press_bg = 0x6e020067;
        public static final int common_dialog_ok_large_btn_white_selector = 0x6e020068;
        public static final int common_dialog_ok_small_btn_normal_bg = 0x6e020069;

        public static final int common_dialog_ok_small_btn_press_bg = 0x6e02006a;
        public static final int common_dialog_ok_small_btn_selector = 0x6e02006b;
        public static final int common_dialog_ok_small_btn_white_normal_bg = 0x6e02006c;
        public static final int common_dialog_ok_small_btn_white_press_bg = 0x6e02006d;
        public static final int common_dialog_ok_small_btn_white_selector = 0x6e02006e;
        public static final int common_dialog_title_danger_red_bg = 0x6e02006f;
        public static final int common_dialog_title_logo = 0x6e020070;
        public static final int common_dialog_title_risk_yellow_bg = 0x6e020071;

        public static final int common_dialog_title_safe_blue_bg = 0x6e020072;
        public static final int common_dialog_top_pic_logo_root_bg = 0x6e020073;
        public static final int dialog_close_normal = 0x6e02007a;
        public static final int dialog_close_press = 0x6e02007b;
    }

    public static final class layout {
        public static final int cn_common_dialog_layout_type1 = 0x6e03002b;
        public static final int cn_common_dialog_layout_type11 = 0x6e03002c;
        public static final int cn_common_dialog_layout_type12 = 0x6e03002d;
        public static final int cn_common_dialog_layout_type13 = 0x6e03002e;
        public static final int cn_common_dialog_layout_type14 = 0x6e03002f;
        public static final int cn_common_dialog_layout_type15 = 0x6e030030;
        public static final int cn_common_dialog_layout_type16 = 0x6e030031;
        public static final int cn_common_dialog_layout_type17 = 0x6e030032;
        public static final int cn_common_dialog_layout_type18 = 0x6e030033;
        public static final int cn_common_dialog_layout_type19 = 0x6e030034;
        public static final int cn_common_dialog_layout_type2 = 0x6e030035;
        public static final int cn_common_dialog_layout_type21 = 0x6e030036;
        public static final int cn_common_dialog_layout_type22 = 0x6e030037;
        public static final int cn_common_dialog_layout_type23 = 0x6e030038;
        public static final int cn_common_dialog_layout_type24 = 0x6e030039;    
        public static final int cn_common_dialog_layout_type25 = 0x6e03003a;
        public static final int cn_common_dialog_layout_type3 = 0x6e03003b;
        public static final int cn_common_dialog_layout_type4 = 0x6e03003c;
        public static final int cn_common_dialog_layout_type5 = 0x6e03003d;
        public static final int cn_common_dialog_layout_type6 = 0x6e03003e;
        public static final int cn_common_windowpop_layout_type1 = 0x6e03003f;
        public static final int cn_common_windowpop_layout_type2 = 0x6e030040;
        public static final int cn_common_windowpop_layout_type3 = 0x6e030041;
    }
}
