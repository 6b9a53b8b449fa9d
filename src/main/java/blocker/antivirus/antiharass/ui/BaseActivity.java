/*
 * Base activity that tints the status bar from a color resource, only when the host version code
 * is at least 30000000.
 */
package blocker.antivirus.antiharass.ui;

import android.support.v4.app.FragmentActivity;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.security.StatusBarTinter;

public class BaseActivity extends FragmentActivity {
    public void setStatusBarColor(int color) {
        if (AntiharassHostApi.getHostVersionCode() >= 30000000) {
            StatusBarTinter.tint(this, getResources().getColor(color));
        }
    }
}
