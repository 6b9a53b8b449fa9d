/*
 * Supplies the reporting library with its fixed environment and with the public-data string the
 * client requests through getPublicData. The environment covers asset and file names, the native
 * library path, cache counts, network intervals, and the client version and prefix.
 * buildPublicData joins key=value pairs with "&" from device, host and ROM lookups, while the
 * version strings are cached lazily from the host.
 */
package blocker.com.alterel.security.callblock.common.kinfoc_blocker;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.utils.LanguageUtil;
import blocker.com.alterel.security.util.DeviceUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;

import com.cmcm.support.KSupportEnv;
import com.common.device.PackageUtil;
import com.common.device.RomDetector;
import com.common.device.RomInfo;

public class KSupportHelperBlocker {
    private static String version = "";
    private static String hostVersion = null;
    /**
     * A single shared instance is returned by getEnvironment, so every client built with it sees
     * the same file names and limits.
     */
    private static KSupportEnv.Environment environment = new KSupportEnv.Environment() {
        public String getFmtAssetFileName() {
            return "kfmt_blocker.dat";
        }

        public String getCtrlAssetFileName() {
            return "kctrl_blocker.dat";
        }

        public String getFmtDstFilePath() {
            return "kfmt_blocker.dat";
        }

        public String getCtrlDstFilePath() {
            return "kctrl_blocker.dat";
        }

        public String getNativeLibPathName() {
            return "/lib/libcmcm_support.so";
        }

        public String getCacheDirectoryName() {
            return "ksupport_blocker";
        }

        public String getPreferenceConfigName() {
            return "cmcm_support_blocker";
        }

        public int getMaxCacheCount() {
            return 2000;
        }

        public int getDeleteCacheNum() {
            return 500;
        }

        public int getIntervalWifiNet() {
            return 300000;
        }

        public int getIntervalMobileNet() {
            return 1800000;
        }

        public String getClientVersion() {
            return "10040117092148";
        }

        public String getClientPrefix() {
            return "plugin_antiharass_";
        }
    };

    /**
     * Values are appended raw, without any encoding. A null mcc or language tag becomes empty, and
     * mnc, mac2, event_time, local_time, network_public and mcc2 are always the fixed string "0".
     */
    public static String buildPublicData(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("uuid=").append(DeviceUtils.getPaddedAndroidId(context));
        stringBuilder.append("&version=").append(getVersion());
        stringBuilder.append("&channel_key=").append(AntiharassHostApi.getHostString());
        stringBuilder.append("&mcc=");
        String simOperatorMcc = DeviceUtils.getSimOperatorMcc(AntiharassApplication.getContext());
        if (simOperatorMcc == null) {
            simOperatorMcc = "";
        }
        stringBuilder.append(simOperatorMcc);
        stringBuilder.append("&mnc=0");
        stringBuilder.append("&osver=");
        stringBuilder.append(Build.VERSION.RELEASE);
        stringBuilder.append("&lang=");
        String languageTag = LanguageUtil.getLanguageTag();
        if (languageTag == null) {
            languageTag = "";
        }
        stringBuilder.append(languageTag);
        int i = AntiharassHostApi.isRooted() ? 1 : 0;
        stringBuilder.append("&root2=").append(i);
        stringBuilder.append("&mac2=0");
        stringBuilder.append("&brand2=" + Build.BRAND);
        stringBuilder.append("&model2=" + Build.MODEL);
        stringBuilder.append("&serial2=" + blocker.ks.cm.antivirus.common.colortransition.DeviceUtils.serialNumber);
        stringBuilder.append("&channel_key2=").append(AntiharassHostApi.getChannelKey2());
        stringBuilder.append("&build=").append(2);
        stringBuilder.append("&event_time=").append("0");
        // getHostVersion may still be null here, in which case StringBuilder appends the text
        // "null".
        stringBuilder.append("&hostver=").append(getHostVersion());
        stringBuilder.append("&plugver=").append("10040117092148");
        stringBuilder.append("&network_public=").append("0");
        stringBuilder.append("&local_time=").append("0");
        // install_cm is "1" when the named package is installed and "2" otherwise.
        stringBuilder.append("&install_cm=").append(PackageUtil.isPackageInstalled(context, "com.alterel.mguard_cn") ? "1" : "2");
        stringBuilder.append("&mcc2=").append("0");
        // RomDetector.detect runs on every call, and its name and version end the string.
        RomInfo romInfo = RomDetector.detect();
        stringBuilder.append("&rom_type=").append(romInfo.getName());
        stringBuilder.append("&rom_version=").append(romInfo.getVersion());
        return stringBuilder.toString();
    }

    /**
     * Retries the host lookup while the cached value is empty. A null answer keeps "", so the next
     * call asks again. The first non-empty token is then kept for the life of the process.
     */
    private static String getVersion() {
        if (TextUtils.isEmpty(version)) {
            String pluginVersion = AntiharassHostApi.getHostToken();
            if (pluginVersion != null) {
                version = pluginVersion;
            }
        }
        return version;
    }

    /**
     * Uses the same lazy caching but starts from null, so the result stays null until the host
     * returns a non-null code string.
     */
    private static String getHostVersion() {
        if (TextUtils.isEmpty(hostVersion)) {
            String currentHostVersion = AntiharassHostApi.getVersionCodeString();
            if (currentHostVersion != null) {
                hostVersion = currentHostVersion;
            }
        }
        return hostVersion;
    }

    public static KSupportEnv.Environment getEnvironment() {
        return environment;
    }
}
