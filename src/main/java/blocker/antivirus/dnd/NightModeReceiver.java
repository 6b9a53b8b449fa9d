/*
 * Receives the broadcasts that NightModeScheduler's alarms and methods send, once
 * NightModeScheduler.registerReceiver has registered it. It logs each non-empty action under the
 * DND tag before dispatching it.
 */
package blocker.antivirus.dnd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import blocker.com.alterel.security.log.AntiharassLogger;

/**
 * Maps the four night-mode actions onto the runtime DndManager. Null, empty and unknown actions are
 * ignored.
 */
final class NightModeReceiver extends BroadcastReceiver {

    private static final String TAG = "DND";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            AntiharassLogger.logInfo(TAG, "夜间模式广播监听 action:" + action);
            // A scheduled exit and a close broadcast both end night mode the same way, through
            // onNightModeChanged(false).
            if ("action_enter_night_mode_broad".equals(action)) {
                DndManagerHolder.instance.onNightModeChanged(true);
            } else if ("action_exit_night_mode_broad".equals(action)) {
                DndManagerHolder.instance.onNightModeChanged(false);
            } else if ("action_setting_night_mode_broad".equals(action)) {
                // This action is sent after every rescheduling in scheduleNightAlarms.
                DndManagerHolder.instance.onNightModeSettingChanged();
            } else if ("action_close_night_mode_broad".equals(action)) {
                DndManagerHolder.instance.onNightModeChanged(false);
            }
        }
    }
}
