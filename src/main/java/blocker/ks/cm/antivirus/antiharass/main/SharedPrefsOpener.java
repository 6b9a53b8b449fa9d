/*
 * Opens the cms_blocker shared preferences on construction and discards the result. It uses
 * multi-process mode from Honeycomb on and private mode before, and does nothing when there is no
 * context.
 */
package blocker.ks.cm.antivirus.antiharass.main;

import android.content.Context;
import android.os.Build;

public final class SharedPrefsOpener {
    @SuppressWarnings("deprecation")
    public SharedPrefsOpener() {
        Context context = AntiharassApplication.getContext();
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                context.getSharedPreferences("cms_blocker", Context.MODE_MULTI_PROCESS);
            } else {
                context.getSharedPreferences("cms_blocker", Context.MODE_PRIVATE);
            }
        }
    }
}
