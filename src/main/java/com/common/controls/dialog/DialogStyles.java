/*
 * Holds int constants under style names for the dialogs, covering buttons, dividers, titles,
 * containers and root layouts. The class contains no logic.
 */
package com.common.controls.dialog;

public final class DialogStyles 
{
    /**
     * These values are literals rather than R.style references, so they are inlined into callers
     * at compile time and do not follow regenerated resource ids.
     */
    public static final int dialog = 1846280249;
    public static final int CmsCommonMainBtnStyle = 1846280196;
    public static final int CmsCommonSolidDividerStyle = 1846280197;
    public static final int CmsCommonWideDividerStyle = 1846280201;
    public static final int common_dialog_btn_top_divider_style = 1846280231;
    public static final int common_dialog_btn_vertical_divider_style = 1846280232;
    public static final int common_dialog_cancel_large_btn_style = 1846280233;
    public static final int common_dialog_cancel_small_btn_style = 1846280234;
    public static final int common_dialog_content_container_style = 1846280235;
    public static final int common_dialog_content_container_style_2 = 1846280236;
    public static final int common_dialog_content_light_black_style = 1846280237;
    public static final int common_dialog_ok_large_btn_style = 1846280238;
    public static final int common_dialog_ok_small_btn_style = 1846280239;
    public static final int common_dialog_root_bg_layout_style = 1846280240;
    public static final int common_dialog_root_layout_style = 1846280241;
    public static final int common_dialog_title_bottom_shadow_divider_style = 1846280242;
    public static final int common_dialog_title_danger_red_style = 1846280243;
    public static final int common_dialog_title_logo_style = 1846280244;
    public static final int common_dialog_title_normal_black_style = 1846280245;
    public static final int common_dialog_title_normal_black_style_for_window = 1846280246;
    public static final int common_dialog_title_normal_white_style = 1846280247;
    public static final int common_dialog_top_pic_logo_root_style = 1846280248;
    
    /**
     * transparent_activity sits apart from the common_dialog_ names, and nothing in this class
     * ties it to the dialogs.
     */
    public static final int transparent_activity = 1846280266;
}
