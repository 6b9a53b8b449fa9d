/*
 * Turns app and video-mode exit events into a delayed night-mode notice: each exit clears
 * notified, records mode and schedules RefreshTask, and an enter event removes that pending task.
 * RefreshTask's worker thread runs GroupTextTask, which calls showNotification. That method posts
 * ShowDialogTask to the handler at most once per exit event and always updates the host config.
 */
package blocker.antivirus.dnd;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;

import blocker.ks.cm.antivirus.dnd.mode.ModeListenerAdapter;
import blocker.ks.cm.antivirus.dnd.notify.DndNotifier;
import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.controller.StrategyType;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;
import com.common.rom.OppoCheck;

public final class NightModeNotifier extends ModeListenerAdapter {

    /**
     * True once the dialog has been posted since the last exit event; later refreshes then skip
     * the dialog.
     */
    private boolean notified = false;
    private Runnable refreshTask = new RefreshTask(this);
    Resources resources;
    /**
     * Stays -1 until an exit event; it is 1 after onExitApp and 2 after onExitVideoMode.
     */
    int mode = -1;
    Handler handler;

    public NightModeNotifier(Handler handler) {
        this.handler = handler;
        this.resources = AntiharassApplication.getContext().getResources();
    }

    public final void showNotification(int type, String title, String message) {
        boolean isFirstNotification = false;
        if (!TextUtils.isEmpty(message)) {
            // The ColorOS v3 check and mode 1 versus any other mode choose one of four templates;
            // for example, mode 2 off ColorOS v3 uses R.string.gy.
            if (!OppoCheck.isColorOsV3()) {
                if (mode == 1) {
                    message = String.format(AntiharassApplication.getContext().getString(R.string.gu), message);
                } else {
                    message = String.format(AntiharassApplication.getContext().getString(R.string.gy), message);
                }
            } else if (mode == 1) {
                message = String.format(AntiharassApplication.getContext().getString(R.string.gw), message);
            } else {
                message = String.format(AntiharassApplication.getContext().getString(R.string.gx), message);
            }
            // Only the first call after an exit starts the mode and posts the dialog;
            // setHostConfig gets false on that call and true on later calls.
            if (!notified) {
                DndNotifier.startMode(mode);
                handler.post(new ShowDialogTask(this, type, title, message));
                notified = true;
                isFirstNotification = false;
            } else {
                isFirstNotification = true;
            }
        }
        AntiharassHostApi.setHostConfig(title, message, isFirstNotification, mode);
    }

    // Schedules a refresh 5 seconds later unless the call block state is STATE_MISSED
    @Override
    public final void onExitApp(String packageName) {
        if (CallBlockManager.getInstance().getState() != StrategyType.STATE_MISSED) {
            notified = false;
            mode = 1;
            handler.postDelayed(refreshTask, 5000L);
        }
    }

    /**
     * Same as onExitApp, but records mode 2.
     */
    @Override
    public final void onExitVideoMode(String packageName) {
        if (CallBlockManager.getInstance().getState() != StrategyType.STATE_MISSED) {
            notified = false;
            mode = 2;
            handler.postDelayed(refreshTask, 5000L);
        }
    }

    /**
     * Removes only a refresh that has not yet run; a GroupTextTask thread already started still
     * reaches showNotification.
     */
    @Override
    public final void onEnterApp(String packageName) {
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final void onEnterVideoMode(String packageName) {
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Re-runs the refresh at once, but only after a dialog was posted; with notified still true,
     * it updates the host config without a second dialog.
     */
    public final void flushPending() {
        if (notified) {
            handler.post(refreshTask);
        }
    }
}
