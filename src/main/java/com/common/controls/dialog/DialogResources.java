/*
 * Maps small integer type and style codes to dialog drawables and colors, and reports the display
 * width. Each lookup is a switch with a default branch, so an unknown code falls back to a base
 * look. The color lookups resolve through the given Context and return a fixed Color constant when
 * it is null.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.graphics.Color;

/**
 * 通用组件字体资源控制类
 */
public final class DialogResources {

    /**
     * 获取dialog的 title 背景
     * @param type 传递过来的type
     * @return  对应type的背景资源
     */
    public static int getDialogTitleBackground (int type)
    {
        int titleBackground = 0;
        // Types 1 to 3 pick the blue, yellow and red backgrounds. Any other value, for example 0
        // or 9, gets the blue one, the same as type 1.
        switch (type)
        {
            case 1:
                titleBackground = R.drawable.common_dialog_title_safe_blue_bg;
                break;
            case 2:
                titleBackground = R.drawable.common_dialog_title_risk_yellow_bg;
                break;
            case 3:
                titleBackground = R.drawable.common_dialog_title_danger_red_bg;
                break;
            default:
                titleBackground = R.drawable.common_dialog_title_safe_blue_bg;
                break;

        }

        return titleBackground;
    }

    /**
     * 获取dialog的Text内容的字体颜色
     * @param type  传入的type
     * @param context 用于getResource
     * @return 对应type的颜色
     */
    public static int getDialogTextColor (int type, Context context)
    {
        // Without a context no resources can be read, so plain black is returned.
        if (context == null)
        {
            return Color.BLACK;
        }
        int id = 0;
        // Only type 1 maps to red here, while the red title background belongs to type 3. So type
        // 3 gives a red title background but black text.
        switch (type)
        {
            case 1:
                id = R.color.common_dialog_text_danger_red;
                break;
            default:
                id = R.color.common_dialog_text_normal_black;
                break;

        }
        return context.getResources().getColor(id);
    }

    public static int getDialogButtonBackground (int buttonStyle)
    {
        int res = 0;
        // Style 6 returns an R.color id while every other style returns an R.drawable id. Styles 4
        // and 5 share one background and differ only in text color.
        switch (buttonStyle)
        {
            case 1:
                res = R.drawable.common_dialog_ok_large_btn_selector;
                break;
            case 2:
                res = R.drawable.common_dialog_ok_small_btn_selector;
                break;
            case 3:
                res = R.drawable.common_dialog_ok_large_btn_white_selector;
                break;
            case 4:
            case 5:
                res = R.drawable.common_dialog_ok_small_btn_white_selector;
                break;
            case 6:
                res = R.color.common_dialog_text_light_black1;
                break;
            default:
                res = R.drawable.common_dialog_ok_small_btn_selector;
                break;
        }

        return res;
    }

    public static int getDialogButtonTextColor (int buttonStyle, Context context)
    {
        // A null context gives Color.WHITE, which matches the white text that most styles get.
        if (context == null)
        {
            return Color.WHITE;
        }
        int res = 0;
        // Styles 3 and 4 get blue text, style 5 gets black, and every other style gets white.
        switch (buttonStyle)
        {
            case 3:
            case 4:
                res = R.color.common_dialog_text_blue;
                break;
            case 5:
                res = R.color.common_dialog_text_normal_black;
                break;
            default:
                res = android.R.color.white;
                break;
        }

        return context.getResources().getColor(res);
    }

    public static int getDialogContentTextColor (int style, Context context)
    {
        if (context == null)
        {
            return Color.WHITE;
        }
        int res = 0;
        switch (style)
        {
            case 4:
            case 5:
                res = R.color.common_dialog_text_normal_black;
                break;
            default:
                res = R.color.common_dialog_text_light_black;
                break;
        }

        return context.getResources().getColor(res);
    }

    /**
     * 样式 4 和 5 返回 true
     */
    public static boolean isEmphasizedStyle (int style)
    {
        boolean res = false;
        // Picks the same styles, 4 and 5, that getDialogContentTextColor renders in normal black.
        switch (style)
        {
            case 4:
            case 5:
                res = true;
                break;
           default:
               break;
        }

        return res;
    }

    /**
     * 获取用于控制的长度的宽度
     * @return 当前的宽度
     */
    public static int getDisplayWidth(Context context) {

        // Falls back to 480 pixels when the display metrics cannot be read. CommonDialog.onCreate
        // uses the result as the window width.
        if (context == null || context.getResources() == null ||
                context.getResources().getDisplayMetrics() == null)
        {
            return 480;
        }

        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
