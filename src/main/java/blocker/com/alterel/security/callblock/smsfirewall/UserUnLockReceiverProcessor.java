package blocker.com.alterel.security.callblock.smsfirewall;

import android.content.Intent;

/**
 * Whether intercept toasts may show: not while the screen is off or locked, again once the user
 * unlocks. Fed by ScreenState's receiver.
 */
public final class UserUnLockReceiverProcessor {
    public static volatile boolean canShowToast = true;

    private UserUnLockReceiverProcessor() {
    }

    public static void process(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            canShowToast = true;
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            canShowToast = false;
        }
    }
}
