package com.common.controls.dialog;

public final class R$drawable {
    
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
