/*
 * Reacts to do-not-disturb mode changes reported through ModeListener, covering game (app entry),
 * video and night modes. Each enter or exit logs and records a notice with DndNotifier, using type
 * 1 for game, 2 for video and 4 for night. An entry may also post a floating toast whose title
 * comes from titleResId. Game and video toasts depend on a per-package time that the exit handlers
 * save, while the night toast shows once until onNightModeExit clears its flag. All toast work
 * runs on the Handler given to the constructor, held in a static field.
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.os.Handler;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.dnd.mode.ModeListener;
import blocker.ks.cm.antivirus.dnd.mode.ModeManager;
import blocker.ks.cm.antivirus.dnd.notify.DndNotifier;
import blocker.ks.cm.antivirus.dnd.prefs.DndSpPrefs;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.callblock.smsfirewall.ScreenState;
import blocker.antivirus.dnd.DndManager;

import com.cms.plugin.antiharass.R;

public final class DndModeManager implements ModeListener {
    /**
     * Static, so constructing another instance replaces the handler that every existing instance
     * posts to.
     */
    static Handler handler;
    Runnable toastTask = new Runnable() {
        @Override
        public final void run() {
            showToastWindow();
        }
    };
    /**
     * The enter callbacks set this before the toast is posted, and FloatToastWindow reads it when
     * building its view, so the mode entered last decides the title.
     */
    int titleResId = R.string.h1;
    private Context context;
    /**
     * Runs 2000 ms after an unlock or a repeated night-mode entry. It stays silent while there is
     * no mode monitor or a game or video mode is active. Otherwise it posts the toast only if the
     * screen is on and the shown flag is unset, setting the flag first so later runs stay silent
     * until onNightModeExit.
     */
    private Runnable nightModeTask = new Runnable() {
        @Override
        public final void run() {
            // Set before the checks, so even a run that shows nothing leaves the night title in
            // titleResId.
            titleResId = R.string.h2;
            ModeManager modeManager = DndManager.getInstance().getModeMonitor();
            if ((modeManager == null) || (modeManager.isAppEntered()) || (modeManager.isVideoMode())) {
                AntiharassLogger.logInfo("DND", "当前处于游戏或者看剧模式");
            } else {
                AntiharassLogger.logInfo("DND", "是否是亮屏状态:" + ScreenState.screenOn);
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("DND", "是否显示过夜间模式弹窗条件 :" + DndSpPrefs.isNightModeTopTipShow());
                }
                if ((ScreenState.screenOn) && (!DndSpPrefs.isNightModeTopTipShow())) {
                    DndSpPrefs.setNightModeTopTipShow(true);
                    handler.post(toastTask);
                    AntiharassLogger.logInfo("DND", "夜间模式Toast提示，并设置Toast显示过的标志");
                    DndNotifier.addSkippedNotice(4, "0");
                }
            }
        }
    };

    public DndModeManager(Handler handler) {
        DndModeManager.handler = handler;
        this.context = AntiharassApplication.getContext();
    }

    public final void showToastWindow() {
        if (this.context != null) {
            // Each call builds a new window and posts its dismissal 3000 ms later; with a null
            // application context nothing is shown.
            final FloatToastWindow floatToastWindow = new FloatToastWindow(this, this.context);
            floatToastWindow.show();
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (floatToastWindow != null) {
                        floatToastWindow.dismiss();
                    }
                }
            }, 3000L);
        }
    }

    @Override
    public final void onEnterApp(String pkgName) {
        AntiharassLogger.logInfo("DND", "进入游戏模式 PkgName : " + pkgName);
        DndNotifier.addBlockedNotice(1, pkgName);
        titleResId = R.string.h1;
        // The exit handlers store a time per package with setRecordTime. DndSpPrefs.isStale
        // (isRecordTimeExpired) decides from that record whether the toast shows again.
        if (DndSpPrefs.isRecordTimeExpired(pkgName)) {
            handler.post(toastTask);
            AntiharassLogger.logInfo("DND", "游戏模式Toast提示");
            DndNotifier.addSkippedNotice(1, pkgName);
        }
    }

    @Override
    public final void onExitApp(String pkgName) {
        AntiharassLogger.logInfo("DND", "退出游戏模式 PkgName : " + pkgName);
        DndSpPrefs.setRecordTime(pkgName, System.currentTimeMillis());
        DndNotifier.addInterceptNotice(1, pkgName);
    }

    @Override
    public final void onEnterVideoMode(String pkgName) {
        AntiharassLogger.logInfo("DND", "进入看剧模式 PkgName : " + pkgName);
        DndNotifier.addBlockedNotice(2, pkgName);
        titleResId = R.string.h3;
        if (DndSpPrefs.isRecordTimeExpired(pkgName)) {
            handler.post(toastTask);
            AntiharassLogger.logInfo("DND", "看剧模式Toast提示");
            DndNotifier.addSkippedNotice(2, pkgName);
        }
    }

    @Override
    public final void onExitVideoMode(String pkgName) {
        AntiharassLogger.logInfo("DND", "退出看剧模式 PkgName : " + pkgName);
        DndSpPrefs.setRecordTime(pkgName, System.currentTimeMillis());
        DndNotifier.addInterceptNotice(2, pkgName);
    }

    @Override
    public final void onScreenUnlock() {
        AntiharassLogger.logInfo("DND", "进入夜间模式");
        // Unlock counts as entering night mode; the toast decision is deferred to nightModeTask.
        handler.postDelayed(nightModeTask, 2000L);
        DndNotifier.addBlockedNotice(4, "0");
    }

    @Override
    public final void onNightModeEnter() {
        AntiharassLogger.logInfo("DND", "重新触发进入夜间模式（已经是夜间模式）");
        handler.postDelayed(nightModeTask, 2000L);
    }

    @Override
    public final void onNightModeExit() {
        AntiharassLogger.logInfo("DND", "退出夜间模式，并清除Toast显示过的标志");
        DndNotifier.addInterceptNotice(4, "0");
        // Clearing the flag lets the next night-mode entry show its toast again.
        DndSpPrefs.setNightModeTopTipShow(false);
    }
}
