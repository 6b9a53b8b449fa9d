package blocker.antivirus.antiharass.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by AntiharassActivity for SCREEN_OFF. Once the screen went off, the next resume
 * shows the dashboard's scanning pass again, as on a fresh entry.
 */
final class ScreenOffReceiver extends BroadcastReceiver {
    private final AntiharassActivity activity;

    /** The byte is the unused marker argument the activity passes. */
    ScreenOffReceiver(AntiharassActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            activity.guideDismissed = false;
        }
    }
}
