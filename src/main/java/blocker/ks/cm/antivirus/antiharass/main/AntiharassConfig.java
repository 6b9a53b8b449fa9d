package blocker.ks.cm.antivirus.antiharass.main;

import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.StringPair;
import blocker.ks.cm.antivirus.dnd.rule.DndManager;

/**
 * The switches and counters that the call and SMS interception code reads, written over
 * AntiharassSettings (the plug-in's config provider).
 */
public final class AntiharassConfig {
    private static final String KEY_UNSUB_WINDOW_SHOW_COUNT = "unsub_sms_window_show_count";
    private static final String KEY_UNSUB_WINDOW_LAST_SHOW_TIME = "unsub_sms_window_last_show_time";
    private static final String KEY_SMS_RECEIVED = "smsfirewall_sms_received";
    private static final String KEY_DELETE_RUBBISH_SMS = "smsfirewall_delete_rubbish_sms";
    private static final String KEY_SMS_CLOUD_CHECK = "smsfirewall_cloud_check";
    private static final String KEY_CHECK_DEFAULT_SMS_APP = "smsfirewall_check_default_sms_app";
    private static final String KEY_FRAUD_CONTENT_CHECK = "fraud_content_check_enable";

    private AntiharassConfig() {
    }

    /** How often the unsubscribe-SMS window was dismissed. */
    public static int getShowCount() {
        return AntiharassSettings.getInt(KEY_UNSUB_WINDOW_SHOW_COUNT, 0);
    }

    public static void setShowCount(int count) {
        AntiharassSettings.putConfig(KEY_UNSUB_WINDOW_SHOW_COUNT, count);
    }

    public static long getLastShowTime() {
        return AntiharassSettings.getLong(KEY_UNSUB_WINDOW_LAST_SHOW_TIME, 0L);
    }

    public static void setLastShowTime(long time) {
        AntiharassSettings.putConfig(KEY_UNSUB_WINDOW_LAST_SHOW_TIME, time);
    }

    public static boolean isDeleteRubbishSmsEnabled() {
        return AntiharassSettings.getBoolean(KEY_DELETE_RUBBISH_SMS, false);
    }

    public static boolean isSmsFirewallEnabled() {
        return AntiharassSettings.isSmsFirewallEnabled();
    }

    /** The SMS firewall's own on/off switch in the settings page. */
    public static boolean isAntiharassEnabled() {
        return AntiharassSettings.isSmsFirewallSwitch();
    }

    /** The verification-code (security code) SMS switch. */
    public static boolean getSecurityCodeSwitch() {
        return AntiharassSettings.isSecurityCodeSwitchInSetting();
    }

    public static void setSmsReceived(boolean received) {
        AntiharassSettings.putConfig(KEY_SMS_RECEIVED, received);
    }

    /** True when the company's unsubscribe rule is in the user's rule table. */
    public static boolean isUnsubscribedCompany(String companyName) {
        return new BlacklistStore(AntiharassApplication.getContext())
                .hasRule(new StringPair(companyName, null));
    }

    public static boolean isSmsInterceptEnabled() {
        return AntiharassSettings.isSmsBlockEnabled();
    }

    public static boolean isCloudCheckEnabled() {
        return AntiharassSettings.getBoolean(KEY_SMS_CLOUD_CHECK, true);
    }

    /** Version of the white rule library, reported with rule-file loads. */
    public static int getChannelId() {
        return AntiharassSettings.getSmsFirewallSvmWhiteVersion();
    }

    /** Version of the black rule library, reported with rule-file loads. */
    public static int getRulesVersion() {
        return AntiharassSettings.getSmsFirewallSvmBlackVersion();
    }

    public static boolean shouldCheckDefaultSmsApp() {
        return AntiharassSettings.getBoolean(KEY_CHECK_DEFAULT_SMS_APP, true);
    }

    public static boolean isDndEnabled() {
        return DndManager.isDndMainEnabled();
    }

    /** Day of the last after-call tag popup. */
    public static long getLastInterceptTime() {
        return AntiharassSettings.getLastPopTagTime();
    }

    /** Tag popups shown on that day. */
    public static int getInterceptCount() {
        return AntiharassSettings.getPopTagCount();
    }

    public static void setInterceptCount(int count) {
        AntiharassSettings.setPopTagCount(count);
    }

    /** The call-block switch. */
    public static boolean isEnabled() {
        return AntiharassSettings.isCallblockSwitchEnabled();
    }

    public static boolean isFraudContentCheckEnabled() {
        return AntiharassSettings.getBoolean(KEY_FRAUD_CONTENT_CHECK, true);
    }
}
