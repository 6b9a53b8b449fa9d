package blocker.ks.cm.antivirus.antiharass.ad;

import android.text.format.DateUtils;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassPrefs;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfig;

import com.alterel.security_cn.cluster.adsdk.AdDelegate;

/**
 * The local switches in front of the host's ad SDK for the post-call page (PhoneResultActivity).
 */
public final class AdSwitchHelper {
    /** Written by PhoneResultActivity each time its big ad is shown. */
    private static final String KEY_AD_BIG_SHOW_TIME = "phone_result_big_ad_show_time";

    private AdSwitchHelper() {
    }

    /** Ads are possible only when the host offers its ad SDK. */
    public static boolean isAdEnabled() {
        return AdDelegate.getAdSdk() != null;
    }

    /** The big ad is shown at most once a day: blocked when the last one was shown today. */
    public static boolean isAdBlocked() {
        long lastShow = AntiharassPrefs.getLong(KEY_AD_BIG_SHOW_TIME, 0L);
        return lastShow > 0L && DateUtils.isToday(lastShow);
    }

    /** An ad slot is used only when the cloud config of the page turns it on (value 1). */
    public static boolean isPosIdEnabled(String posId) {
        return CloudConfig.getIntValue("call_end_result", posId, 0) == 1;
    }
}
