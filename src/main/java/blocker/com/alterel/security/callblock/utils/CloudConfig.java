/*
 * Answers feature gates and limits from the "callmark" section of the cloud config held by
 * CallBlocker. Most gates compare the device MCC against a comma-separated list from cloud config
 * that has a built-in default. Blocking also needs a percentage roll-out check. In debug mode the
 * MCC and probability checks pass outright. Before the cloud config exists, gates return false and
 * numeric settings use built-in defaults.
 */
package blocker.com.alterel.security.callblock.utils;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallBlocker;
import blocker.com.alterel.security.callblock.interfaces.ICloudCfg;
import blocker.ks.cm.antivirus.security.DeviceMemory;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassConfig;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class CloudConfig {
    public static boolean isBlockingEnabled() {
        // The three checks short-circuit left to right, so the probability check runs only when
        // the feature is on and the MCC is allowed.
        return AntiharassConfig.isEnabled() && isEnabledForCurrentMcc() && passesProbabilityCheck();
    }

    public static boolean isEnabledForCurrentMcc() {
        // An MCC in enabled_mcc (default "460") returns true. Any other MCC uses a per-country
        // roll-out percentage read from enable_probability_<mcc>, with 0 passed as the default;
        // for example, MCC "310" reads enable_probability_310.
        if (isMccAllowed("enabled_mcc", "460")) {
            return true;
        }

        ICloudCfg cloudCfg = CallBlocker.getInstance().getCloudConfig();
        if (cloudCfg == null) {
            if (DebugMode.enabled) {
                DebugMode.log("CloudConfig", "cloudCfg is not initialized");
            }
            return false;
        }

        String key = "enable_probability_" + DeviceUtils.getMobileCountryCode();
        return DeviceUtils.isWithinPercentage(cloudCfg.getIntConfig("callmark", key, 0));
    }

    public static boolean isLogMccEnabled() {
        // The default list applies only when the cloud config gives no enabled_log_mcc value.
        return isMccAllowed("enabled_log_mcc", "334,250,724,510,222,286,262,450,466,520");
    }

    public static boolean isReportOutgoingEnabled() {
        // The default is empty, so outside debug mode this is false unless the cloud config
        // supplies a list.
        return isMccAllowed("report_outgoing_call_mcc", "");
    }

    private static boolean isMccAllowed(String mccKeyName, String defaultMcc) {
        return checkMccAllowed(mccKeyName, defaultMcc, true);
    }

    private static boolean checkMccAllowed(String mccKeyName, String defaultMcc, boolean outgoingFilterFlag) {
        // isMccAllowed always passes true, so in debug mode every MCC check succeeds before the
        // cloud config is read.
        if (DebugMode.enabled && outgoingFilterFlag) {
            return true;
        }

        ICloudCfg cloudCfg = CallBlocker.getInstance().getCloudConfig();
        if (cloudCfg == null) {
            if (DebugMode.enabled) {
                DebugMode.log("CloudConfig", "cloudCfg is not initialized");
            }
            return false;
        }

        String cloudMccString = cloudCfg.getStringConfig("callmark", mccKeyName, defaultMcc);
        if (TextUtils.isEmpty(cloudMccString)) {
            if (DebugMode.enabled) {
                DebugMode.log("CloudConfig", "cloud MCC of subkey " + mccKeyName + " is empty");
            }
            return false;
        }

        String curMcc = DeviceUtils.getMobileCountryCode();
        if (TextUtils.isEmpty(curMcc)) {
            if (DebugMode.enabled) {
                DebugMode.log("CloudConfig", "failed to get current MCC");
            }
            return false;
        }

        if (DebugMode.enabled) {
            DebugMode.log("CloudConfig", "current cloud mcc is set as " + cloudMccString);
        }

        // Entries are matched exactly, without trimming: "334,250" allows "250" but "334, 250"
        // does not. An entry "all" allows every MCC.
        String[] sp = cloudMccString.split(",");
        ArrayList<String> mccList = new ArrayList<String>(Arrays.asList(sp));
        boolean mcc_match = mccList.contains("all") || mccList.contains(curMcc);
    
        return mcc_match;
    }

    private static boolean passesProbabilityCheck() {
        if (DebugMode.enabled) {
            return true;
        }

        ICloudCfg cloudCfg = CallBlocker.getInstance().getCloudConfig();
        if (cloudCfg == null) {
            if (DebugMode.enabled) {
                DebugMode.log("CloudConfig", "cloudCfg is not initialized");
            }
            return false;
        }

        // The enable_probability key is read with 100 as its default.
        if (!DeviceUtils.isWithinPercentage(cloudCfg.getIntConfig("callmark", "enable_probability", 100))) {
            if (DebugMode.enabled) {
                DebugMode.log("CloudConfig", "failed to pass probability check");
            }
            return false;
        }

        return true;
    }

    public static boolean isWindowCloseCheckEnabled() {
        ICloudCfg cloudCfg = CallBlocker.getInstance().getCloudConfig();
        if (cloudCfg == null) {
            if (DebugMode.enabled) {
                DebugMode.log("CloudConfig", "cloudCfg is not initialized");
            }
            return false;
        }
        return cloudCfg.getBooleanConfig("callmark", "enable_window_close_check", false);
    }

    public static long getTagCacheValidDuration() {
        ICloudCfg cloudCfg = CallBlocker.getInstance().getCloudConfig();
        if (cloudCfg == null) {
            if (DebugMode.enabled) {
                DebugMode.log("CloudConfig", "cloudCfg is not initialized");
            }

            // 43200000 ms is 12 hours, the same as the cloud default below.
            return 43200000L;
        } else {
            long hour = cloudCfg.getIntConfig(
                            "callmark", "tag_cache_valid_duration", 12);
            // hour is a long, so the product is computed in long; 12 gives 12*60*60*1000 =
            // 43,200,000 ms.
            return hour * 60 * 60 * 1000;
        }
    }

    public static int getCallLogMigrationLimit() {
        boolean isLowEndDevice = DeviceMemory.isLowEndDevice(AntiharassApplication.getContext().getApplicationContext());
        ICloudCfg cloudCfg = CallBlocker.getInstance().getCloudConfig();
        if (cloudCfg == null) {
            // Without cloud config, low-end devices get 14 and others 365, the same values used as
            // cloud defaults below.
            return isLowEndDevice? 14: 365;
        } else {
            return !isLowEndDevice ? cloudCfg.getIntConfig("callmark", "call_log_migrator_default_limit", 365) :
                cloudCfg.getIntConfig("callmark", "call_log_migrator_low_end_default_limit", 14);
        }
    }
}
