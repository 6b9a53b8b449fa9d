package blocker.ks.cm.antivirus.antiharass.firewall.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.KeywordStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.NumberStore;

/**
 * The rule stores stay null until RuleStoreAdapter creates them on first use.
 */
public class SmsFirewallController {
    final String TAG = SmsFirewallController.class.getSimpleName();
    BlacklistStore callRules;
    NumberStore keywordRules;
    KeywordStore filterRules;
    Context context;
    /**
     * A main-looper handler, so all setup in load runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public SmsFirewallController(Context context) {
        this.context = context;
    }

    public final void load(final boolean loadData) {
        // The directories are set at once, so a check made before the posted work runs finds the
        // rule files. Even with delay 0 the rest runs on a later loop pass, so load returns before
        // any adapters exist.
        RuleFileManager.initDirs(context);
        handler.postDelayed(new Runnable() {
            public final void run() {
                // Both adapters are registered, then data loads. Any Throwable is dropped
                // silently, which can leave the later steps undone.
                try {
                    SmsSessionState.obtain().setResult(new RuleStoreAdapter(SmsFirewallController.this));
                    SmsSessionState.obtain().setMessage(new RunnablePosterAdapter(SmsFirewallController.this));

                    if (loadData) {
                        RuleFileManager.loadSmsFireWallData(context);
                    }
                } catch (Throwable e) {
                }
            }
        }, 0);
    }

}
