/*
 * Stores anti-harassment settings as string key/value pairs in a content provider, so every typed
 * getter and setter goes through one read path and one write path. init must run first. Until it
 * has created a SharedPrefsOpener, reads return "" and getters fall back to their defaults, while
 * writes are dropped. Writes insert config_key/config_value rows. Reads take the value as the
 * getType answer for the config URI with the key appended, and getters parse that text, keeping
 * the default when it is empty or unparsable. Provider exceptions in either path are printed and
 * swallowed.
 */
package blocker.ks.cm.antivirus.antiharass.main;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import blocker.ks.cm.antivirus.antiharass.provider.BlockerSpProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public final class AntiharassSettings {
	/**
	 * Used here only as a non-null marker that init has run; both the read and the write path
	 * check it.
	 */
	private static SharedPrefsOpener opener = null;
	private static ContentResolver resolver;
	/**
	 * Set once under lock, so after the first acquireProvider call no client is acquired again for
	 * any URI.
	 */
	private static boolean acquired = false;
	private static final Object lock = new Object();
	
	/**
	 * Acquires a provider client only on the very first call, whatever URI it gets; later calls
	 * with other URIs are no-ops.
	 */
	private static void acquireProvider(Context ctx, Uri uri) {
		synchronized (lock) {
			if(!acquired) {
				acquired = true;
				ctx.getContentResolver().acquireContentProviderClient(uri);
			}
		}
	}
	
	/**
	 * Each part is built only while still null, so repeated calls are harmless. The opener is set
	 * before the resolver, and a client is acquired before the resolver is taken.
	 */
	public static void init() {
		if(opener == null) {
			opener = new SharedPrefsOpener();
		}
		if(resolver == null) {
			acquireProvider(AntiharassApplication.getContext(), BlockerSpProvider.URI_CONFIG);
			resolver = AntiharassApplication.getContext().getContentResolver();
		}
	}
	
	/**
	 * Returns "" before init, null if the provider call throws, else whatever getType answers; the
	 * getters treat null and empty alike through TextUtils.isEmpty.
	 */
	private static String readConfigType(String key) {
		if(opener == null) {
			return "";
		}
		String value = null;
		try {
			// The key becomes a path segment, e.g. key smsblock_enabled is read from
			// URI_CONFIG/smsblock_enabled.
			Uri uri = Uri.withAppendedPath(BlockerSpProvider.URI_CONFIG, key);
			acquireProvider(AntiharassApplication.getContext(), uri);
			value = resolver.getType(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Every setter funnels here. Before init the value is silently dropped, and a provider
	 * exception is printed without reaching the caller.
	 */
	private static void writeConfig(String key, String value) {
		if(opener == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("config_key", key);
		values.put("config_value", value);
		try {
			acquireProvider(AntiharassApplication.getContext(), BlockerSpProvider.URI_CONFIG);
			resolver.insert(BlockerSpProvider.URI_CONFIG, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void putConfig(String key, int value) {
		writeConfig(key, String.valueOf(value));
	}
	
	public static void putConfig(String key, String value) {
		writeConfig(key, value);
	}
	
	public static void putConfig(String key, long value) {
		writeConfig(key, String.valueOf(value));
	}
	
	/**
	 * Writes "true" or "false", which getBoolean reads back with Boolean.parseBoolean.
	 */
	public static void putConfig(String key, boolean value) {
		writeConfig(key, String.valueOf(value));
	}
	
	/**
	 * Only missing text gives the default; any non-empty text other than true, in any case, reads
	 * as false.
	 */
	public static boolean getBoolean(String key, boolean sDefault) {
        boolean result = sDefault;
        final String resultStr = readConfigType(key);
        if (!TextUtils.isEmpty(resultStr)) {
            result = Boolean.parseBoolean(resultStr);
        }
        return result;
	}
	
	public static String getString(String key, String sDefault) {
		String result = sDefault;
        final String resultStr = readConfigType(key);
        if (!TextUtils.isEmpty(resultStr)) {
            result = resultStr;
        }
        return result;
	}
	
	/**
	 * Unparsable text keeps the default: stored "abc" with default 0 returns 0. Stored "1", even
	 * if written as a long, returns 1.
	 */
	public static int getInt(String key, int iDefault) {
		int result = iDefault;
        final String resultStr = readConfigType(key);
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                result = Integer.parseInt(resultStr);
            } catch (Exception exp) {
                
            }
        }
        return result;
	}

    /**
     * Works like getInt but uses Long.parseLong, so millisecond timestamps beyond int range
     * round-trip.
     */
    public static long getLong(String key, long lDefault) {
        long result = lDefault;
        final String resultStr = readConfigType(key);
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                result = Long.parseLong(resultStr);
            } catch (Exception exp) {
                
            }
        }
        return result;
    }
	
	public static void setIntlHarassTelCount(int value) {
        putConfig("intl_harass_tel_count", value);
    }

    public static int getIntlHarassTelCount() {
        return getInt("intl_harass_tel_count", 0);
    }
    
    public static String getLanguageSelected() {
		return getString("language_selected", "language_default");
	}
	
	public static String getCountrySelected() {
		return getString("country_selected", "country_default");
	}
	
	/**
	 * The default is true, so automatic language setting stays on until stored otherwise.
	 */
	public static boolean isAutoSetLanguage() {
		return getBoolean("is_auto_set_language", true);
	}
	
	/**
	 * One key per file name, e.g. rules.zip uses CloudFileLastUpdateTime_rules.zip; 0 means no
	 * time was recorded.
	 */
	public static long getCloudFileLastUpdateTime(String fileName) {
		return getLong("CloudFileLastUpdateTime_" + fileName, 0);
	}
	
	public static void setCloudFileLastUpdateTime(String fileName, long updateTime) {
		putConfig("CloudFileLastUpdateTime_" + fileName, updateTime);
	}
    
    public static void setSmsBlockNotificationFrom(int from) {
        AntiharassSettings.putConfig("current_smsblock_read_notification_from", from);
    }
    
    public static int getSmsBlockNotificationFrom() {
        return AntiharassSettings.getInt("current_smsblock_read_notification_from", 0);
    }
	
	/**
	 * Writes false under the key that isCallblockTipsShown reads, so it turns from its default
	 * true to false.
	 */
	public static void hideCallblockTips() {
		putConfig("callblock_tips_is_show", false);
	}
	
	public static boolean isCallblockTipsShown() {
		return getBoolean("callblock_tips_is_show", true);
	}
	
	/**
	 * Suppresses repeat alerts for the same number within a ten-minute window. Example: A at
	 * minute 0 restarts the window with list "A" and returns true. A at minute 5 returns false. B
	 * at minute 5 appends it and returns true. A at minute 11 restarts the window and returns true
	 * again.
	 */
	public static boolean shouldShowIntlHarassAlert(String num) {
        boolean shouldShow = true;
        long current = System.currentTimeMillis();
        long last = getLong("intl_harass_last_show_time", 0);
        // 600000 ms is ten minutes. Past that, the time is reset and the list is replaced by this
        // number alone.
        if(current - last > 600000L) {
            putConfig("intl_harass_last_show_time", current);
            writeConfig("intl_harass_show_list", num);
        } else {
            String str = getString("intl_harass_show_list", "");
            // Matching is exact on tab-separated entries, so a number that is only a prefix of a
            // listed one is still shown.
            if(!TextUtils.isEmpty(str) && new ArrayList<String>(Arrays.asList(str.split("\t"))).contains(num)) {
                shouldShow = false;
            } else {
                StringBuffer sb = new StringBuffer(str);
                sb.append("\t").append(num);
                writeConfig("intl_harass_show_list", sb.toString());
            }
        }
        return shouldShow;
    }
    
    /**
     * Compares today's yyyy-MM-dd against the stored date. The first call each day stores the date
     * and returns true; later calls that day return false.
     */
    public static boolean shouldShowIntlHarassToday() {
        boolean shouldShow = false;
        String currentDate = (String) DateFormat.format("yyyy-MM-dd", new Date());
        String lastShowDate = getString("intl_harass_last_show_data", "");
        if(!currentDate.equals(lastShowDate)) {
            writeConfig("intl_harass_last_show_data", currentDate);
            shouldShow = true;
        }
        return shouldShow;
    }
	
	public static boolean isClearSysSmsDialogShown() {
		return getBoolean("is_clear_sys_sms_dialog_show", false);
	}
	
	public static void markClearSysSmsDialogShown() {
		putConfig("is_clear_sys_sms_dialog_show", true);
	}
	
	public static boolean isDelConfirmRemembered() {
		return getBoolean("antiharass_del_confirm_dialog_is_remember", false);
	}
	
	public static void setDelConfirmRemembered(boolean remember) {
		putConfig("antiharass_del_confirm_dialog_is_remember", remember);
	}
	
	public static int getDelConfirmDefaultChoice() {
		return getInt("antiharass_del_confirm_dialog_default_choice", 0);
	}
	
	public static void setDelConfirmDefaultChoice(int choice) {
		putConfig("antiharass_del_confirm_dialog_default_choice", choice);
	}
	
	public static boolean isCallblockSwitchEnabled() {
		return getBoolean("callblock_switch_enable", true);
	}
	
    /**
     * 来电拦截开关
     * */
	public static void setCallblockSwitchEnabled(boolean enable) {
		putConfig("callblock_switch_enable", enable);
	}
	
	private static final String SMS_FIREWALL_CHANNELID_FLAG = "smsfirewall_channelid";
	/**
	 * Stored under smsfirewall_channelid and read back by isSmsFirewallChannelId, which defaults
	 * to true.
	 */
	public static void setSmsFirewallChannelId(boolean on) {
		putConfig(SMS_FIREWALL_CHANNELID_FLAG, on);
	}
	
	public static void markMmsPermissionRequested() {
		putConfig("mmsfirewall_request_permisson_flag", true);
	}

	public static boolean isMmsPermissionRequested() {
		return getBoolean("mmsfirewall_request_permisson_flag", false);
	}
	
	public static void markSmsPermissionRequested() {
		putConfig("smsfirewall_request_permisson_flag", true);
	}

	public static boolean isSmsPermissionRequested() {
		return getBoolean("smsfirewall_request_permisson_flag", false);
	}
	
	/**
	 * A generic one-shot flag: any key marked here reads true from isFlag, and unmarked keys read
	 * false.
	 */
	public static void markFlag(String flag) {
		putConfig(flag, true);
	}
	
	public static boolean isFlag(String flag) {
		return getBoolean(flag, false);
	}

    private static final String SMS_FIREWALL_ENABLED_FLAG = "smsfirewall_enabled";
    public static boolean isSmsFirewallEnabled() {
        return AntiharassSettings.getBoolean(SMS_FIREWALL_ENABLED_FLAG, true);
    }
    
    private static final String SMS_BLOCK_ENABLED_FLAG = "smsblock_enabled";
    /**
     * The class lock only orders concurrent calls of this setter; readers take no lock.
     */
    public static synchronized void setSmsBlockEnabled(boolean on) {
        putConfig(SMS_BLOCK_ENABLED_FLAG, on);
    }
    
    public static boolean isSmsBlockEnabled() {
        return getBoolean(SMS_BLOCK_ENABLED_FLAG, true);
    }
    
    public static boolean isSmsFirewallChannelId() {
    	return getBoolean(SMS_FIREWALL_CHANNELID_FLAG, true);
    }
	
	private static final String SMS_FIREWALL_RULE_SWITCH_FLAG = "smsfirewall_rule_switch";
	public static void setSmsFirewallRuleSwitch(boolean on) {
		putConfig(SMS_FIREWALL_RULE_SWITCH_FLAG, on);
	}
	
	private static final String SMS_FIREWALL_SVM_RULE_VERSION_FLAG = "smsfirewall_svm_rule_version";
	public static void setSmsFirewallSvmRuleVersion(int version) {
	    putConfig(SMS_FIREWALL_SVM_RULE_VERSION_FLAG, version);
	}
	
	/**
	 * Defaults to 1000002 when nothing is stored; SvmRuleUpdater only overwrites it with a higher
	 * cloud version.
	 */
	public static int getSmsFirewallSvmRuleVersion() {
	    return getInt(SMS_FIREWALL_SVM_RULE_VERSION_FLAG, 1000002);
	}
	
	private static final String SMS_FIREWALL_SVM_BLACK_VERSION_FLAG = "smsfirewall_svm_black_version";
	public static void setSmsFirewallSvmBlackVersion(int version) {
	    putConfig(SMS_FIREWALL_SVM_BLACK_VERSION_FLAG, version);
	}
	
	/**
	 * Defaults to 2000002; BlackRuleUpdater writes it only when the cloud version is higher.
	 */
	public static int getSmsFirewallSvmBlackVersion() {
	    return getInt(SMS_FIREWALL_SVM_BLACK_VERSION_FLAG, 2000002);
	}
	
	private static final String SMS_FIREWALL_SVM_WHITE_VERSION_FLAG = "smsfirewall_svm_whilte_version";
	public static void setSmsFirewallSvmWhiteVersion(int version) {
	    putConfig(SMS_FIREWALL_SVM_WHITE_VERSION_FLAG, version);
	}
	
	/**
	 * Defaults to 3000002 under the key spelled smsfirewall_svm_whilte_version; WhiteRuleUpdater
	 * raises it only.
	 */
	public static int getSmsFirewallSvmWhiteVersion() {
	    return getInt(SMS_FIREWALL_SVM_WHITE_VERSION_FLAG, 3000002);
	}
    
    /**
     * The bare index is the key and 0 the value: index 0, 1 or 2 writes "0" under key "0", "1" or
     * "2". The rule updaters pass 0 for svm, 1 for black and 2 for white after each successful
     * update.
     */
    public static void resetIndexedFlag(int index) {
        putConfig(String.valueOf(index), 0);
    }
	
	private static final String SMS_FIREWALL_PERMISSON_GUIDE_FLAG = "smsfirewall_permisson_guide";
	public static boolean isSmsFirewallPermissionGuideShown() {
		return getBoolean(SMS_FIREWALL_PERMISSON_GUIDE_FLAG, false);
	}
	public static void markSmsFirewallPermissionGuideShown() {
	    putConfig(SMS_FIREWALL_PERMISSON_GUIDE_FLAG, true);
	}
    
	private static final String SMS_FIREWALL_IS_NEED_ACCESSIBILITY_TO_DELTDSMS_FLAG = "is_need_accessibility_to_del_td_sms";
    public static boolean isAccessibilityNeededToDelTdSms() {
        return getBoolean(SMS_FIREWALL_IS_NEED_ACCESSIBILITY_TO_DELTDSMS_FLAG, false);
    }
    
    public static void setAccessibilityNeededToDelTdSms(boolean open) {
        putConfig(SMS_FIREWALL_IS_NEED_ACCESSIBILITY_TO_DELTDSMS_FLAG, open);
    }
    
    private static final String CALLBLOCK_CONTACT_IDENTIFY_ENABLE = "callblock_contact_identify_enable";
    public static boolean isCallblockContactIdentifyEnabled() {
        return getBoolean(CALLBLOCK_CONTACT_IDENTIFY_ENABLE, false);
    }

    public static void setCallblockContactIdentifyEnabled(boolean on) {
        putConfig(CALLBLOCK_CONTACT_IDENTIFY_ENABLE, on);
    }
    
    private static final String CALLBLOCK_CONTACT_AUTHORIZE_CONFIRMED = "callblock_contact_authorize_confirmed";
    public static boolean isCallblockContactAuthorizeConfirmed() {
        return getBoolean(CALLBLOCK_CONTACT_AUTHORIZE_CONFIRMED, false);
    }
    
    public static void setSecurityCodeSwitchInSetting(boolean isOn) {
        AntiharassSettings.putConfig("security_code_switch_in_setting", isOn);
    }
    
    public static boolean isSecurityCodeSwitchInSetting() {
        return AntiharassSettings.getBoolean("security_code_switch_in_setting", true);
    }
    
    private static final String IS_SMSFIREWALL_SWITCH_ENABLE_FLAG = "smsfirewall_switch";
    public static boolean isSmsFirewallSwitch() {
    	return getBoolean(IS_SMSFIREWALL_SWITCH_ENABLE_FLAG, true);
    }
    
    public static void setSmsFirewallSwitch(boolean enable) {
    	putConfig(IS_SMSFIREWALL_SWITCH_ENABLE_FLAG, enable);
    }
    
    private static final String FIRST_TIME = "is_first_enter_antiharass_activity";
    public static boolean isFirstEnterAntiharassActivity() {
    	return getBoolean(FIRST_TIME, true);
    }
    public static void markFirstEnterAntiharassActivity() {
    	putConfig(FIRST_TIME, false);
    }
    
    private static final String ENTER_INTERCEPT_PAGE = "first_enter_intercept_page";
    public static boolean isFirstEnterInterceptPage() {
    	return getBoolean(ENTER_INTERCEPT_PAGE, true);
    }
    public static void markFirstEnterInterceptPage() {
    	putConfig(ENTER_INTERCEPT_PAGE, false);
    }
    
    private static final String KEY_POP_TAG_LAST_TIMEMILES = "last_timemiles_4_pop_tag";
    public static long getLastPopTagTime() {
    	return getLong(KEY_POP_TAG_LAST_TIMEMILES, 0);
    }
    public static void setLastPopTagTime(long value) {
    	putConfig(KEY_POP_TAG_LAST_TIMEMILES, value);
    }
    private static final String KEY_POP_COUNT = "count_pop_tag";
    public static int getPopTagCount() {
    	return getInt(KEY_POP_COUNT, 0);
    }
    public static void setPopTagCount(int value) {
    	putConfig(KEY_POP_COUNT, value);
    }
    private static final String KEY_FIRST_IN_CALLLOG_VIEW = "first_in_calllog_view_pageritem";
    /**
     * Written as a long but read with getInt; the stored text "1" parses either way, so the view
     * reads 1 once marked.
     */
    public static void markFirstInCalllogView() {
    	putConfig(KEY_FIRST_IN_CALLLOG_VIEW, 1L);
    }
    public static int getFirstInCalllogView() {
    	return getInt(KEY_FIRST_IN_CALLLOG_VIEW, 0);
    }

    private static final String KEY_CLOUD_GEO_CALLBLOCK_DATA_VERSION = "cloud_geo_callblock_data_version";
    public static void setCloudGeoCallblockDataVersion(long version) {
        putConfig(KEY_CLOUD_GEO_CALLBLOCK_DATA_VERSION, version);
    }
    
    public static long getCloudGeoCallblockDataVersion() {
        return getLong(KEY_CLOUD_GEO_CALLBLOCK_DATA_VERSION, 0);
    }
    
    /**
     * 自动拦截疑似骚扰电话
     * */
    private static final String KEY_AUTO_INTERCEPT_HARASS_CALLS = "auto_intercept_harass_calls";
    /**
     * Unlike the boolean switches around it, this is an int setting and reads 0 when never set.
     */
    public static void setAutoInterceptHarassCalls(int value) {
        putConfig(KEY_AUTO_INTERCEPT_HARASS_CALLS, value);
    }
    
    public static int getAutoInterceptHarassCalls() {
        return getInt(KEY_AUTO_INTERCEPT_HARASS_CALLS, 0);
    }
    
    /**
     * 自动拦截未保存的陌生号码
     * */
    private static final String KEY_AUTO_INTERCEPT_NON_CONTACT_CALL = "auto_intercept_non_contact_call";
    public static void setAutoInterceptNonContactCall(boolean isOn) {
        putConfig(KEY_AUTO_INTERCEPT_NON_CONTACT_CALL, isOn);
    }
    
    public static boolean isAutoInterceptNonContactCall() {
        return getBoolean(KEY_AUTO_INTERCEPT_NON_CONTACT_CALL, false);
    }

    private static final String KEY_LAST_REPORT_PN_CLOUD_VERSION = "last_report_pn_cloud_version";
    
    public static void setLastReportPnCloudVersion(int cloudVersion) {
        putConfig(KEY_LAST_REPORT_PN_CLOUD_VERSION, cloudVersion);
    }
    
    public static int getLastReportPnCloudVersion() {
        return getInt(KEY_LAST_REPORT_PN_CLOUD_VERSION, 0);
    }
    
    /**
     * One timestamp key per cloud version, e.g. cloudVer 5 stores the current millis under
     * call_mark_last_show_time_5.
     */
    public static void setCallMarkLastShowTime(int cloudVer) {
        putConfig("call_mark_last_show_time_" + cloudVer, System.currentTimeMillis());
    }
    
    public static long getCallMarkLastShowTime(int cloudVer) {
        return getLong("call_mark_last_show_time_" + cloudVer, 0);
    }
    
    /**
     * Reads, then writes with no lock. For cloudVer 5, a stored 2 becomes 3 under
     * call_mark_total_show_times_5, and a missing value starts at 0, so the first call writes 1.
     */
    public static void incrementCallMarkTotalShowTimes(int cloudVer) {
        int showTimes = getCallMarkTotalShowTimes(cloudVer);
        putConfig("call_mark_total_show_times_" + cloudVer, ++showTimes);
    }
    
    public static int getCallMarkTotalShowTimes(int cloudVer) {
        return getInt("call_mark_total_show_times_" + cloudVer, 0);
    }
    
    public static void setLastProvinceCode(String provinceCode) {
        writeConfig("key_last_province_code", provinceCode);
    }
    
    public static String getLastProvinceCode() {
        return getString("key_last_province_code", "");
    }
    
    /**
     * Saves the mode and the save time together so readers can judge how old the mode is.
     */
    public static void setLastAudioMode(int audioMode) {
        putConfig("key_last_audio_mode", audioMode);
        putConfig("last_save_audio_mode_time", System.currentTimeMillis());
    }
    
    public static int getLastAudioMode() {
        // -1 means no audio mode has been saved.
        return getInt("key_last_audio_mode", -1);
    }
    
    public static long getLastSaveAudioModeTime() {
        // The default is the current time, so with nothing saved, the time elapsed since saving
        // reads as about zero.
        return getLong("last_save_audio_mode_time", System.currentTimeMillis());
    }
    
    public static void markAllowNotificationDialogShown() {
        putConfig("key_allow_notification_dialog_showed", true);
    }
    
    public static boolean isAllowNotificationDialogShown() {
        return getBoolean("key_allow_notification_dialog_showed", false);
    }
    
    public static void markAccusationRedPoint() {
        putConfig("key_accusation_red_point", true);
    }
    
    public static boolean isAccusationRedPoint() {
        return getBoolean("key_accusation_red_point", false);
    }
    
    public static void setCallDataCount(int count) {
        putConfig("key_call_data_count", count);
    }
    
    public static int getCallDataCount() {
        return getInt("key_call_data_count", 0);
    }
    
    public static void setSmsDataCount(int count) {
        putConfig("key_sms_data_count", count);
    }
    
    public static int getSmsDataCount() {
        return getInt("key_sms_data_count", 0);
    }
    
    public static void setFraudDataCount(int count) {
        putConfig("key_fraud_data_count", count);
    }
    
    public static int getFraudDataCount() {
        return getInt("key_fraud_data_count", 0);
    }
    
    public static boolean isFirstGetSmsData() {
        return getBoolean("key_is_first_get_sms_data", true);
    }
    
    public static void markSmsDataFetched() {
        putConfig("key_is_first_get_sms_data", false);
    }
    
    public static boolean isFirstGetCallData() {
        return getBoolean("key_is_first_get_call_data", true);
    }
    
    public static void markCallDataFetched() {
        putConfig("key_is_first_get_call_data", false);
    }
    
    public static boolean isFixedDatabase() {
        return getBoolean("key_is_fixed_database", false);
    }
    
    public static void markDatabaseFixed() {
        putConfig("key_is_fixed_database", true);
    }
    
    public static String getLastFamilySendSms() {
        return AntiharassSettings.getString("key_last_family_send_sms", "");
    }
    
    public static void setLastFamilySendSms(String number) {
        AntiharassSettings.writeConfig("key_last_family_send_sms", number);
    }

    private static final String KEY_CALL_MARK_TIP_SHOWN = "callmark_mark_tip_shown";
    /**
     * The caller-ID window's hint to mark the number is shown once.
     */
    public static boolean shouldShowMarkTip() {
        // Inverted read: returns true until onMarkTipShown stores true.
        return !getBoolean(KEY_CALL_MARK_TIP_SHOWN, false);
    }

    public static void onMarkTipShown() {
        putConfig(KEY_CALL_MARK_TIP_SHOWN, true);
    }

    /**
     * Numbers of deleted unsubscribe SMS that carried a sender signature, kept comma-separated,
     * each once.
     */
    public static void saveVerificationNumber(String number) {
        if (number == null || number.length() == 0) {
            return;
        }
        String saved = getString("td_verification_numbers", "");
        // With nothing saved, "".split(",") yields one empty entry that cannot equal a non-empty
        // number, so the first save stores the number alone. Saving 100 and then 200 gives
        // "100,200", and saving 100 again changes nothing.
        for (String one : saved.split(",")) {
            if (number.equals(one)) {
                return;
            }
        }
        putConfig("td_verification_numbers", saved.length() == 0 ? number : saved + "," + number);
    }
}
