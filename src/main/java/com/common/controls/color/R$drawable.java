package com.common.controls.color;

public final class R$drawable {
    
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
