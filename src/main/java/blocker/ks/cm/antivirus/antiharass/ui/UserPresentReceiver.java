package blocker.ks.cm.antivirus.antiharass.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by PhoneResultActivity for USER_PRESENT: once the user unlocks the phone the post-call
 * summary is stale, so the page closes.
 */
final class UserPresentReceiver extends BroadcastReceiver {
    private final PhoneResultActivity activity;

    /** The byte is the unused marker argument the activity passes. */
    UserPresentReceiver(PhoneResultActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
