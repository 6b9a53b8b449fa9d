package blocker.com.alterel.security.callblock.smsfirewall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Screen on/off as last broadcast. register() takes the current state and keeps it up to date.
 */
public final class ScreenState {
    public static volatile boolean screenOn = true;
    private static BroadcastReceiver receiver;

    private ScreenState() {
    }

    public static synchronized void register(Context context) {
        if (context == null || receiver != null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            screenOn = pm.isInteractive();
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    screenOn = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    screenOn = false;
                }
                UserUnLockReceiverProcessor.process(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        app.registerReceiver(receiver, filter);
    }
}
