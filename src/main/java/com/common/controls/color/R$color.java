package com.common.controls.color;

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
}
