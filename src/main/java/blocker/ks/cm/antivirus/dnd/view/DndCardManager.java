/*
 * Builds the do-not-disturb status card and schedule card and gives them one main-looper handler,
 * then offers refresh and position helpers. Both refresh methods update both cards. One goes
 * through each card's onDetach, which forwards to updateState and updateRows, and the other calls
 * those methods directly. init must run first, because the refresh methods use the cards without
 * null checks.
 */
package blocker.ks.cm.antivirus.dnd.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import blocker.ks.cm.antivirus.antiharass.panel.PanelCallback;

/**
 * 免打扰卡片管理
 */
public final class DndCardManager implements PanelCallback {

    private DndStatusCard statusCard;
    private DndScheduleCard scheduleCard;
    /**
     * Shared by both cards and bound to the main looper, so work posted to it runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * init
     */
    public final void init(Activity activity, ViewGroup scheduleContainer, ViewGroup statusContainer) {
        statusCard = new DndStatusCard(activity, statusContainer, handler, this);
        statusCard.setValue(-1);
        scheduleCard = new DndScheduleCard(activity , scheduleContainer, handler , this);
        scheduleCard.setValue(-1);
    }
    
    /**
    * 获取dnd schedule card在屏幕中的y坐标
    */
    public final int getScheduleCardY() {
        // Stays 0 when init has not run yet.
        int y = 0;
        if(scheduleCard != null) {
            y = scheduleCard.getScreenY();
        }
        return y;
    }
    
    /**
     * 刷新全部卡片
     */
    public final void refreshStatusCard() {
        statusCard.onDetach();
        scheduleCard.onDetach();
    }
    
    /**
     * 刷新全部卡片
     */
    public final void refreshScheduleCard() {
        statusCard.updateState();
        scheduleCard.updateRows();
    }

    @Override
    public final void onPanelUpdated() {
    }
}
