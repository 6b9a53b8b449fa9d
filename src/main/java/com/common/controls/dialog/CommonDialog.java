/*
 * Wraps an android Dialog around a caller-supplied content view and sizes its window to the screen
 * width when it is created. It also keeps failures in show and dismiss from reaching the caller.
 * The constructors capture the window and the context. onCreate applies the view and the width,
 * and show only proceeds when the context is an Activity that is not finishing.
 */
package com.common.controls.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class CommonDialog extends Dialog
{
    /**
     * 窗体
     */
    private Window window = null;
    
    /**
     * 内容
     */
    private View contentView = null;
    
    /**
     * 是否允许点击空白区域关闭dialog
     */
    private boolean canceledOnTouchOutside = true;
    
    /**
     * context
     */
    private Context context = null;
    
    public CommonDialog(Context context, int theme, View view)
    {
        super(context, theme);
        contentView = view;
        window = getWindow();
        this.context = context;
        canceledOnTouchOutside = true;
    }
    
    /**
     * Uses the fixed style R.style.au, and canceledOnTouchOutside keeps its field default of true.
     */
    public CommonDialog(Context context, View view)
    {
        super(context, com.cms.plugin.antiharass.R.style.au);
        contentView = view;
        window = getWindow();
        this.context = context;
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        
        try
        {
            // The width is the display's widthPixels, or 480 when the context or its resources are
            // missing, so the window spans the display. Any exception here leaves the width the
            // theme gave.
            int width = DialogResources.getDisplayWidth(getContext());
            if (window != null)
            {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (width > 0)
                {
                    lp.width = width; //设置宽度
                }
                window.setAttributes(lp);
            }
        }
        catch (Exception exception)
        {
            // 忽略设置窗口宽度时的异常
        }
        
        // Only false is applied; when the flag is true, whatever setting Dialog already has is
        // left alone.
        if (!canceledOnTouchOutside)
        {
            setCanceledOnTouchOutside(false);
        }
    }
    
    /**
     * Zeroing x and y drops any offset so gravity alone places the window. onCreate later writes
     * back the same attributes object, so a gravity set before show is kept.
     */
    public final void setGravity(int gravity)
    {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = gravity;
        window.setAttributes(lp);
    }
    
    public final View getContentView()
    {
        return contentView;
    }
    
    @Override
    public final void show()
    {
        // Showing from a non-Activity context or from a finishing Activity is skipped without
        // notice; for example, an Application context never shows anything. Exceptions from
        // super.show are only printed.
        boolean isValidActivity = (context != null && context instanceof Activity) && !((Activity)context).isFinishing();
        if (isValidActivity)
        {
            try
            {
                super.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public final void dismiss()
    {
        // Exceptions from super.dismiss are swallowed, so a failing dismiss never reaches the
        // caller.
        try
        {
            super.dismiss();
        }
        catch (Exception e)
        {
        }
    }
}
