package blocker.com.alterel.security.callblock.prefs;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

/**
 * The caller-ID window preferences, kept in the plug-in settings. Both engines read it
 * (CallBlockManager and CallBlocker).
 */
public final class CallMarkPrefs {
    private static final String KEY_SHOW_CALL_MARK = "callmark_show_window";
    private static final String KEY_CALL_MARK_DISABLED = "callmark_window_disabled";

    private static final CallMarkPrefs instance = new CallMarkPrefs();

    private CallMarkPrefs() {
    }

    public static CallMarkPrefs getInstance() {
        return instance;
    }

    /**
     * Whether the caller-ID window may be shown for a call; on unless switched off.
     */
    public boolean isShowCallMark() {
        return AntiharassSettings.getBoolean(KEY_SHOW_CALL_MARK, true);
    }

    /**
     * Whether the user closed the caller-ID window for good.
     */
    public boolean isCallMarkDisabled() {
        return AntiharassSettings.getBoolean(KEY_CALL_MARK_DISABLED, false);
    }
}
