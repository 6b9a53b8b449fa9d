/*
 * Supplies the download settings for the phone-number geo data package and installs the package
 * once the shared cloud-config update machinery has fetched it. getInstance hands out one lazily
 * created object, and getUrl, getLocalZipPath and getCloudConfigKey give the inherited update
 * logic its download address, local target and config key. onUpdateResult turns the inherited
 * result code into either an install attempt or a failure report to UpdateScheduler. After a
 * successful install it records the configured geo version in AntiharassSettings.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.geo;

import android.text.TextUtils;

import java.io.File;

import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.firewall.update.UpdateScheduler;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfig;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfigBase;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfigPaths;

public final class CallmarkGeoConfig extends CloudConfigBase {
    private static CallmarkGeoConfig sInstance;

    /**
     * Creates the single instance on first use while holding the class lock, so concurrent first
     * callers share one object.
     */
    public static synchronized CallmarkGeoConfig getInstance() {
        CallmarkGeoConfig instance;
        synchronized (CallmarkGeoConfig.class) {
            if (sInstance == null) {
                sInstance = new CallmarkGeoConfig();
            }
            instance = sInstance;
        }
        return instance;
    }

    @Override
    public final String getUrl() {
        return System.getProperty("antiharass.server", "http://dl.example") + "/kphone/cms/callfirewall/callmark_phone_geo_data.zip";
    }

    @Override
    public final String getLocalZipPath() {
        return CloudConfigPaths.getCloudDataDir() + "callmark_phone_geo_data.zip";
    }

    @Override
    public final String getCloudConfigKey() {
        return "callfirewall_geo_cloud_cfg";
    }

    @Override
    public final synchronized void startUpdate() {
        super.startUpdate();
    }

    @Override
    protected final void onUpdateResult(int resultCode, String content) {
        // Only -1, and 0 with non-empty content, fall through to the install step. -3 and -4 go to
        // the inherited failure handler, -2 reports failure 3, and 0 with empty content or any
        // other code reports failure 0.
        switch (resultCode) {
            case -4:
            case -3:
                onUpdateFailed();
                return;
            case -2:
                UpdateScheduler.getInstance().onLocationFetchFailed(3);
                return;
            case -1:
                break;
            case 0:
                if (TextUtils.isEmpty(content)) {
                    UpdateScheduler.getInstance().onLocationFetchFailed(0);
                    return;
                }
                break;
            default:
                UpdateScheduler.getInstance().onLocationFetchFailed(0);
                return;
        }
        // The install step needs a non-empty path and an existing file, otherwise it reports
        // failure 6 or 3 respectively.
        String localFile = getLocalZipPath();
        if (TextUtils.isEmpty(localFile)) {
            UpdateScheduler.getInstance().onLocationFetchFailed(6);
            return;
        }
        File f = new File(localFile);
        if (f.exists()) {
            AntiharassLogger.logDebug("SMS-log", "CalFireWallGeoFileManage down file success,goto SmsInterceptFileUtil.unzipCallMarkGeoDataFiles");
            boolean success = RuleFileManager.updateGeoData(localFile);
            // The version is read from the shared cloud config, not from the package, and it is
            // reported and saved only when updateGeoData returns true. On that path resultCode is
            // passed on as received, so it is -1 or 0.
            long version = CloudConfig.getLongConfig("cloud_callblock_config", "callblock_geo_version");
            if (success) {
                UpdateScheduler.getInstance().onLocationFetched(resultCode, String.valueOf(version));
                AntiharassSettings.setCloudGeoCallblockDataVersion(version);
                return;
            }
            UpdateScheduler.getInstance().onLocationFetchFailed(7);
            return;
        }
        UpdateScheduler.getInstance().onLocationFetchFailed(3);
    }
}
