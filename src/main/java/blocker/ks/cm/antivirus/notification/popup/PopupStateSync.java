/*
 * Tells the host whether the plugin's popup is showing, but only when a host manager exists and
 * reports interface version 3 or higher; otherwise the call does nothing.
 */
package blocker.ks.cm.antivirus.notification.popup;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;

import com.alterel.security_cn.cluster.host.IHostManager;

public final class PopupStateSync {

    /**
     * 触发弹窗时同步弹窗的状态
     * 
     * @param isShowing
     *            是否显示弹窗了
     */
    public static void syncPopupShowing(boolean isShowing) {
        IHostManager hostManager = AntiharassHostApi.getHostManager();
        if (hostManager != null && (AntiharassHostApi.getHostManagerVersion() >= 3)) {
            hostManager.NotifySpHelper_setCMSPopWindowShowing(isShowing);
        }
    }
}
