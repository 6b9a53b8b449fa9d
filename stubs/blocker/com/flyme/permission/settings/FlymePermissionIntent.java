// Stands in for the Meizu (Flyme) permission helper blocker.com.flyme.permission.settings.FlymePermissionIntent: the
// Intent that opens this app's page in the Flyme security app, as built by the project's MeiZuHelper; null without a context.
package blocker.com.flyme.permission.settings;

import android.content.Context;
import android.content.Intent;

import blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils.MeiZuHelper;

public final class FlymePermissionIntent {
    public static Intent create(Context context) {
        return context == null ? null : MeiZuHelper.getPermissionIntent(context);
    }
}
