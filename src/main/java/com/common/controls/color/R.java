package com.common.controls.color;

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
    }

    public static final class drawable {

        public static final int cms_common_danger_half_bg_color = 0x6e020043;
        public static final int cms_common_danger_title_bg_color = 0x6e020044;
        public static final int cms_common_danger_whole_bg_color = 0x6e020045;
        public static final int cms_common_main_btn_bg_normal = 0x6e020046;
        public static final int cms_common_main_btn_bg_pressed = 0x6e020047;
        public static final int cms_common_main_btn_bg_selector = 0x6e020048;
        public static final int cms_common_safe_half_bg_color = 0x6e020049;
        public static final int cms_common_safe_title_bg_color = 0x6e02004a;
        public static final int cms_common_safe_whole2_bg_color = 0x6e02004b;
        public static final int cms_common_safe_whole_bg_color = 0x6e02004c;
        public static final int cms_common_toggle_off = 0x6e02004f;
        public static final int cms_common_toggle_on = 0x6e020050;
        public static final int cms_common_warn_half_bg_color = 0x6e020051;
        public static final int cms_common_warn_title_bg_color = 0x6e020052;
        public static final int cms_common_warn_whole_bg_color = 0x6e020053;
    }
}
