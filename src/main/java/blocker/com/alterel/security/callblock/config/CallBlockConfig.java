package blocker.com.alterel.security.callblock.config;

import android.text.TextUtils;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfig;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Central configuration for call blocking features.
 *
 * Feature availability is controlled by:
 * - User settings (feature switch)
 * - Cloud configuration (MCC-based region list)
 * - Probability-based rollout percentage
 */
public final class CallBlockConfig {

    /**
     * Check if call blocking is currently enabled.
     *
     * @return true if feature switch is on, region is allowed, and probability check passes
     */
    public static boolean isBlockingEnabled() {
        // All three checks must pass; evaluation stops at the first false, which skips the later
        // cloud lookups.
        return AntiharassSettings.isCallblockSwitchEnabled()
                && isEnabledForRegion()
                && isProbabilityAllowed();
    }

    /**
     * Check if call blocking is available on this device.
     *
     * @return true if all conditions are met
     */
    public static boolean isBlockingAvailable() {
        // Uses the same three checks, in the same order, as isBlockingEnabled.
        return AntiharassSettings.isCallblockSwitchEnabled()
                && isEnabledForRegion()
                && isProbabilityAllowed();
    }

    /**
     * A listed MCC enables the region outright; otherwise a per-MCC percentage that defaults to 0
     * decides, so unlisted regions stay off unless that key is set.
     */
    private static boolean isEnabledForRegion() {
        if (isMccListed("enabled_mcc", "460")) {
            return true;
        }
        // Also enabled when probability-based rollout hits
        int probability = CloudConfig.getInt("callmark", "enable_probability_" + DeviceUtils.getMobileCountryCode(), 0);
        return DeviceUtils.isWithinPercentage(probability);
    }

    /**
     * Check if call logging is enabled for the current region.
     */
    public static boolean isLogEnabledForRegion() {
        // The default list applies when cloud config has no value for enabled_log_mcc.
        return isMccListed("enabled_log_mcc", "334,250,724,510,222,286,262,450,466,520");
    }

    /**
     * Check if the current MCC is in the configured list.
     *
     * @param configKey cloud config key for the MCC list
     * @param defaultValue fallback MCC list if cloud config is unavailable
     */
    private static boolean isMccListed(String configKey, String defaultValue) {
        // "all" matches every MCC; an empty list or an empty device MCC gives false, and entries
        // must match exactly, so a space after a comma prevents a match.
        String mccList = CloudConfig.getString("callmark", configKey, defaultValue);
        if (!TextUtils.isEmpty(mccList)) {
            String currentMcc = DeviceUtils.getMobileCountryCode();
            if (!TextUtils.isEmpty(currentMcc)) {
                String[] mccArray = mccList.split(",");
                ArrayList<String> mccs = new ArrayList<>(Arrays.asList(mccArray));
                return mccs.contains("all") || mccs.contains(currentMcc);
            }
        }
        return false;
    }

    /**
     * Check if probability-based rollout allows this device.
     */
    private static boolean isProbabilityAllowed() {
        // Passes 100 to the percentage check when enable_probability is unset.
        return DeviceUtils.isWithinPercentage(CloudConfig.getInt("callmark", "enable_probability", 100));
    }
}
