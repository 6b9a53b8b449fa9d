/*
 * Lets callers ask a banner card whether it should appear and then show or hide it, with onReady
 * as an extra notification hook.
 */
package blocker.ks.cm.antivirus.antiharass.banner;

/**
 * 推广卡片的控制接口
 */
public interface BannerController {
    /**
     * 是否显示这个卡片
     */
    boolean shouldShow();

    void onReady();

    /**
     * 隐藏卡片
     */
    void hide();

    /**
     * 显示卡片
     */
    void show();
}
