package com.common.controls.dialog;

public final class R$color {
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
