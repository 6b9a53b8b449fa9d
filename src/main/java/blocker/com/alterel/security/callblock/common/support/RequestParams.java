/*
 * Supplies the statistics client with its two inputs: a fixed Environment describing asset files,
 * cache limits and intervals, and a query string of device and host details built on each call.
 * The version and host-version values fetched from the host are cached in static fields after
 * their first non-empty result, so later calls skip those host lookups. The language value comes
 * from the context's current Configuration locale.
 */
package blocker.com.alterel.security.callblock.common.support;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import blocker.com.alterel.security.log.DeviceInfo;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;

import com.cmcm.support.KSupportEnv;
import com.common.device.PackageUtil;
import com.common.device.RomDetector;
import com.common.device.RomInfo;

/**
 * Request params of the statistics reports
 * 
 *
 */
public final class RequestParams {
    /**
     * Starts empty, so buildQueryString keeps asking the host until it gets a non-null token; an
     * empty token is stored but still counts as unset and is fetched again next time.
     */
    private static String cachedVersion = "";
    /**
     * Unlike cachedVersion this starts null; while the host returns nothing, StringBuilder.append
     * writes the literal text "null" as the hostver value.
     */
    private static String cachedHostVersion = null;
    private static KSupportEnv.Environment environment = new KSupportEnv.Environment() {

        @Override
        public String getFmtAssetFileName() {
            return "kfmt_blocker.dat";
        }

        @Override
        public String getCtrlAssetFileName() {
            return "kctrl_blocker.dat";
        }

        @Override
        public String getFmtDstFilePath() {
            return "kfmt_blocker.dat";
        }

        @Override
        public String getCtrlDstFilePath() {
            return "kctrl_blocker.dat";
        }

        @Override
        public String getNativeLibPathName() {
            return "/lib/libcmcm_support.so";
        }

        @Override
        public String getCacheDirectoryName() {
            return "ksupport_blocker";
        }

        @Override
        public int getMaxCacheCount() {
            return 2000;
        }

        @Override
        public int getDeleteCacheNum() {
            return 500;
        }

        @Override
        public int getIntervalWifiNet() {
            // Interval in milliseconds: 1000 * 60 * 5 is 300000, five minutes on Wi-Fi, against
            // 1800000, thirty minutes, on mobile data.
            return 1000 * 60 * 5;
        }

        @Override
        public int getIntervalMobileNet() {
            return 1000 * 60 * 30;
        }

        @Override
        public String getClientVersion() {
            return "10040118070911";
        }

        @Override
        public String getClientPrefix() {
            return "plugin_antiharass_";
        }

        @Override
        public String getPreferenceConfigName() {
            return "cmcm_support_blocker";
        }
    };

    public static String buildQueryString(Context context) {
        StringBuilder builder = new StringBuilder();
        // Parameters are appended in a fixed order; mnc, mac2, mcc2, network_public, local_time
        // and event_time are always the constant "0".
        builder.append("uuid=").append(DeviceInfo.getPaddedAndroidId(context)).append("&version=");

        if (TextUtils.isEmpty(cachedVersion)) {
            String version = AntiharassHostApi.getHostToken();
            if (version != null) {
                cachedVersion = version;
            }
        }

        // A null MCC is sent as an empty value, giving "&mcc=&mnc=0".
        String mcc = DeviceInfo.getMcc(AntiharassApplication.getContext());
        builder.append(cachedVersion).append("&channel_key=").append(AntiharassHostApi.getHostString())
                .append("&mcc=").append(mcc == null ? "" : mcc)
                .append("&mnc=").append("0").append("&osver=").append(Build.VERSION.RELEASE)
                .append("&lang=").append(getLanguage(AntiharassApplication.getContext()))
                .append("&root2=").append(AntiharassHostApi.isRooted() ? 1 : 0)
                .append("&mac2=").append("0")
                .append("&brand2=" + Build.BRAND)
                .append("&model2=" + Build.MODEL)
                .append("&serial2=" + DeviceUtils.serialNumber)
                .append("&channel_key2=").append(AntiharassHostApi.getChannelKey2())
                .append("&build=").append(2)
                .append("&event_time=").append("0");

        // Plugin host info
        if (TextUtils.isEmpty(cachedHostVersion)) {
            String hostVersion = AntiharassHostApi.getVersionCodeString();
            if (hostVersion != null) {
                cachedHostVersion = hostVersion;
            }
        }
        builder.append("&hostver=").append(cachedHostVersion).append(
                "&plugver=").append("10040118070911");

        // Network public, currently no use
        builder.append("&network_public=").append("0");

        // local time, not use
        builder.append("&local_time=").append("0");

        // check whether the package is installed
        String isCMSecurityInstalled = PackageUtil
                .isPackageInstalled(context, "com.alterel.mguard_cn") ? "1" : "2";
        builder.append("&install_cm=").append(isCMSecurityInstalled);

        //mcc2
        builder.append("&mcc2=").append("0");

        // Rom info
        final RomInfo romInfo = RomDetector.detect();
        builder.append("&rom_type=").append(romInfo.getName()).append("&rom_version=")
                .append(romInfo.getVersion());

        return builder.toString();
    }

    public static KSupportEnv.Environment getEnvironment() {
        return environment;
    }
    private static String getLanguage(Context context) {
        Configuration conf = null;
        Resources res = (context != null) ? context.getResources() : null;
        if(res != null) {
            conf = res.getConfiguration();
        }
        // Joins language and country with a hyphen, for example "en-US"; with no context,
        // resources, configuration or locale the result is an empty string rather than null.
        String language = (conf != null && conf.locale != null) ?
                conf.locale.getLanguage() + "-" + conf.locale.getCountry() : null;

        return language == null ? "" : language;
    }
}
