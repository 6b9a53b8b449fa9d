/*
 * Opens the shared preferences store named by NAME when an application context exists. From
 * Honeycomb on it uses multi-process mode, and before that private mode.
 */
package blocker.ks.cm.antivirus.family.msgtransfer;

import android.content.Context;
import android.os.Build;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

/**
 * Info: 分发信息使用的SharedPreference
 */
public final class FraudMsgPrefs {

    final static String NAME = "cms_family_fraud_msg";

    public FraudMsgPrefs() {
        Context context = AntiharassApplication.getContext();
        // With no application context yet, nothing is opened.
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
            } else {
                context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            }
        }
    }
}
