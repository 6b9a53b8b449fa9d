/*
 * Base for promotional cards that inflate a layout into a given container on show and remove it on
 * hide. Subclasses supply getLayoutId and may override onViewInflated, onShown, shouldShow and
 * onClick. show inflates only while no view is held, while onShown runs on every show call.
 */
package blocker.ks.cm.antivirus.antiharass.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 推广卡片的基类
 */
public class BannerCard implements View.OnClickListener, BannerController {
    protected Activity activity;

    /**
     * Non-null only between inflation and hide; show checks it to avoid inflating twice.
     */
    protected View bannerView;
    private ViewGroup container;

    public BannerCard(Activity context, ViewGroup bannerContainer) {
        activity = context;
        container = bannerContainer;
    }

    /**
     * 是否显示这个卡片
     */
    @Override
    public boolean shouldShow() {
        return true;
    }

    @Override
    public void onReady() {

    }

    /**
     * 返回卡片布局ID
     */
    public int getLayoutId() {
        // The base returns 0, so a card that is shown overrides this to give a real layout.
        return 0;
    }

    /**
     * 隐藏这个卡片
     */
    @Override
    public final void hide() {
        if (container == null) {
            return;
        }

        // The view is removed only if it is still a direct child of this container; a view with
        // another parent is kept. Clearing the field makes the next show inflate a fresh view.
        if (bannerView != null && bannerView.getParent() == container) {
            container.removeView(bannerView);
            bannerView = null;
        }
    }

    /**
     * 显示推广卡片
     */
    @Override
    public final void show() {
        if (bannerView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // With attachToRoot set to false, the view takes the container's layout params but is
            // added explicitly below, after onViewInflated has run on it.
            bannerView = inflater.inflate(getLayoutId(), container, false);
            onViewInflated();
            container.addView(bannerView);
        }
        onShown();
    }

    protected void onViewInflated() {

    }

    /**
     * 每次调用show后都会被调用
     */
    public void onShown() {

    }

    /**
     * 处理卡片的点击事件
     */
    @Override
    public void onClick(View v) {

    }
}
