package blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Flyme's per-app permission page.
 */
public final class MeiZuHelper {

    private MeiZuHelper() {
    }

    public static Intent getPermissionIntent(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
