/*
 * Re-exports view ids from the plugin's R.id class under the same names, so the dialog code can
 * refer to them through this class.
 */
package com.common.controls.dialog;

import com.cms.plugin.antiharass.R;

public final class DialogIds {
    
    public static final int common_dialog_title_text = R.id.common_dialog_title_text;
    public static final int common_dialog_cancel_btn = R.id.common_dialog_cancel_btn;
    public static final int common_dialog_btn_middle_divider = R.id.common_dialog_btn_middle_divider;
    public static final int common_dialog_ok_btn = R.id.common_dialog_ok_btn;
    public static final int common_dialog_content_text = R.id.common_dialog_content_text;
    public static final int common_dialog_close_btn = R.id.common_dialog_close_btn;
    public static final int common_dialog_content_container = R.id.common_dialog_content_container;
    public static final int common_dialog_top_pic_logo = R.id.common_dialog_top_pic_logo;
    public static final int common_dialog_top_pic_logo_layout = R.id.common_dialog_top_pic_logo_layout;
    public static final int common_dialog_top_pic_logo_title = R.id.common_dialog_top_pic_logo_title;
    public static final int common_dialog_title_root = R.id.common_dialog_title_root;
    public static final int common_dialog_title_logo = R.id.common_dialog_title_logo;
	/**
	 * Each field copies its R.id counterpart, so renaming or removing that view id in the
	 * resources stops this class from compiling.
	 */
	public static final int dialog_type3_ll = R.id.dialog_type3_ll;
}
