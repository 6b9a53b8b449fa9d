package com.common.device;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.common.rom.MiuiCheck;

/**
 * Shows a view in a toast-type window (TYPE_TOAST), which needs no overlay permission where the
 * system still allows it to apps. Size, placement and focus are set before show(View).
 */
public class FloatToastManager {

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private int duration = -1;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public FloatToastManager(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * Toast windows of apps are cut short from API 25 on, and cloud-restricted MIUI refuses them:
     * the same test as PopupWindowBase.canUseWindowPopup's.
     */
    public static boolean isSupported(Context context) {
        return !MiuiCheck.isMiuiOrNougat(context);
    }

    public void setFocusable(boolean focusable) {
        if (focusable) {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
    }

    /** 显示时长(毫秒), 不大于0时一直显示到hide() */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWidth(int width) {
        layoutParams.width = width;
    }

    public void setSize(int height, int width) {
        layoutParams.height = height;
        layoutParams.width = width;
    }

    public void setGravity(int gravity, int x, int y) {
        layoutParams.gravity = gravity;
        layoutParams.x = x;
        layoutParams.y = y;
    }

    public void show(View view) {
        if (view == null || windowManager == null) {
            return;
        }
        hide();
        try {
            windowManager.addView(view, layoutParams);
            this.view = view;
            if (duration > 0) {
                handler.postDelayed(hideRunnable, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        handler.removeCallbacks(hideRunnable);
        if (view != null) {
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view = null;
        }
    }
}
