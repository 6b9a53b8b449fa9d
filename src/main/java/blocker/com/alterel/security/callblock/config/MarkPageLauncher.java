package blocker.com.alterel.security.callblock.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import blocker.antivirus.antiharass.ui.AntiharassCallDetailActivity;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.ui.telfirewall.TelFirewallViewBean;

/**
 * Opens the mark page (AntiharassCallDetailActivity) for the caller that the caller-ID window
 * last showed. The window saves the caller first (serialized), then opens the page.
 */
public final class MarkPageLauncher {
    private static volatile String savedCaller;

    private MarkPageLauncher() {
    }

    public static void saveCaller(String callerData) {
        savedCaller = callerData;
    }

    public static void open(Context context) {
        if (context == null) {
            return;
        }
        TelFirewallViewBean bean = new TelFirewallViewBean();
        CallerInfo info = CallerInfo.deserialize(savedCaller);
        if (info != null) {
            bean.setNumber(info.number);
            bean.setName(info.displayName);
            bean.setHome(info.location);
            if (!TextUtils.isEmpty(info.userTagName)) {
                bean.setUserTagName(info.userTagName);
            }
            bean.setCloudTagName(info.cloudTagName);
        }
        Intent intent = new Intent(context, AntiharassCallDetailActivity.class);
        intent.putExtra(AntiharassCallDetailActivity.EXTRA_CALL_LOG_ITEM, bean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MiscUtils.startActivitySafely(context, intent);
    }
}
