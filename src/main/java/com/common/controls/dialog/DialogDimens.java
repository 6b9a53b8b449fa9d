/*
 * Holds fixed int constants under dimension-style names for the dialog layouts. The class has no
 * logic, and each value means something only to the code that reads it.
 */
package com.common.controls.dialog;

public final class DialogDimens 
{
    /**
     * cms_divider_bold_height
     */
    public static final int cms_divider_bold_height = 1846018060;
    /**
     * cms_divider_normal_height
     */
    public static final int cms_divider_normal_height = 1846018061;
    /**
     * cms_title_height
     */
    public static final int cms_title_height = 1846018062;
    /**
     * 
     * dialog中按钮的圆角尺寸
     */
    public static final int common_dialog_btn_corners_radius = 1846018064;
    
    /**
     * dialog中左右按钮高度
     */
    public static final int common_dialog_btn_height = 1846018065;
    
    /**
     * These are literal numbers, not references to an R class, so they do not follow any change in
     * generated resource ids.
     */
    public static final int common_dialog_btn_textSize = 1846018066;
    
    public static final int common_dialog_btn_top_divider_height = 1846018067;
    
    public static final int common_dialog_content_bottom_space = 1846018068;
    
    public static final int common_dialog_content_linespace = 1846018069;
    
    public static final int common_dialog_content_textSize = 1846018070;
    
    public static final int common_dialog_content_title_textsize_for_window = 1846018071;
    
    public static final int common_dialog_left_right_space = 1846018072;
    
    public static final int common_dialog_left_right_space_2 = 1846018073;
    
    public static final int common_dialog_title_bottom_large_space = 1846018074;
    
    public static final int common_dialog_title_bottom_shadow_divider_height = 1846018075;
    
    public static final int common_dialog_title_bottom_small_space = 1846018076;
    
    public static final int common_dialog_title_logo_height = 1846018077;
    
    public static final int common_dialog_title_logo_right_space = 1846018078;
    
    public static final int common_dialog_title_logo_size = 1846018079;

    public static final int common_dialog_title_logo_width = 1846018080;

    public static final int common_dialog_title_root_height = 1846018081;

    /**
     * As static final int literals they are compile-time constants that get inlined into the code
     * using them, so changing a value means recompiling every user.
     */
    public static final int common_dialog_title_textSize = 1846018082;

    public static final int common_dialog_title_textsize_for_window = 1846018083;

    public static final int common_dialog_title_top_space = 1846018084;

    public static final int common_dialog_top_pic_logo_bottom_space = 1846018085;

    public static final int common_dialog_top_pic_logo_height = 1846018086;

    public static final int common_dialog_top_pic_logo_root_height = 1846018087;

    public static final int common_dialog_top_pic_logo_width = 1846018088;
    
    /**
     * type3进度条的宽度
     */
   public static final int common_dialog_type3_progress_width = 1846018089;
}
