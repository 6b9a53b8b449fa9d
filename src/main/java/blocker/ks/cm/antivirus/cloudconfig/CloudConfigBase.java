package blocker.ks.cm.antivirus.cloudconfig;

import java.io.File;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.NetworkUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.common.colortransition.FileUtils;
import blocker.ks.cm.antivirus.download.HttpCodeException;
import blocker.ks.cm.antivirus.download.ModifiedTimeStore;
import blocker.ks.cm.antivirus.download.UrlFetcher;

/**
 * Downloads one cloud file (getUrl) to its local path (getLocalZipPath), then calls
 * onUpdateResult(result, url). The server's Last-Modified time is kept under getCloudConfigKey()
 * and sent as If-Modified-Since while the local file is there (hasLocalRules), so an unchanged file
 * is not fetched again. Results: 0 downloaded and saved, -1 not changed on the server (HTTP 304),
 * -2 not saved, -3 server answered with an error code, -4 server not reachable.
 */
public abstract class CloudConfigBase {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_MODIFIED = -1;
    public static final int RESULT_SAVE_FAILED = -2;
    public static final int RESULT_HTTP_ERROR = -3;
    public static final int RESULT_NETWORK_ERROR = -4;

    private static final String TAG = "CloudConfigBase";
    private static final int MAX_RETRY = 2;

    private int retryCount;

    public abstract String getUrl();

    public abstract String getLocalZipPath();

    public abstract String getCloudConfigKey();

    protected abstract void onUpdateResult(int result, String url);

    /**
     * Whether the downloaded file is still on disk; without it the file is fetched whole again.
     */
    public boolean hasLocalRules() {
        return new File(getLocalZipPath()).exists();
    }

    public synchronized void startUpdate() {
        final String url = getUrl();
        final String key = getCloudConfigKey();
        final long[] serverTime = new long[1];
        final boolean hasLocal = hasLocalRules();
        int result;
        try {
            byte[] data = UrlFetcher.download(url, new ModifiedTimeStore() {
                @Override
                public long getLastModified() {
                    return hasLocal ? AntiharassSettings.getLong(key, 0L) : 0L;
                }

                @Override
                public void setLastModified(long time) {
                    serverTime[0] = time;
                }
            });
            if (FileUtils.writeFile(getLocalZipPath(), data)) {
                // Kept only once the file is in place, so a failed save is fetched again.
                AntiharassSettings.putConfig(key, serverTime[0]);
                result = RESULT_OK;
            } else {
                result = RESULT_SAVE_FAILED;
            }
        } catch (HttpCodeException e) {
            result = e.httpCode == 304 ? RESULT_NOT_MODIFIED : RESULT_HTTP_ERROR;
        } catch (Exception e) {
            result = RESULT_NETWORK_ERROR;
        }
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo(TAG, "download " + url + " result=" + result);
        }
        if (result != RESULT_HTTP_ERROR && result != RESULT_NETWORK_ERROR) {
            retryCount = 0;
        }
        onUpdateResult(result, result == RESULT_OK ? url : "");
    }

    /**
     * An update is applied only while the network is there; otherwise it counts as failed.
     */
    protected final boolean canApplyUpdate() {
        return NetworkUtils.isNetworkAvailable(AntiharassApplication.getContext());
    }

    /**
     * Tries the download again, at most MAX_RETRY times in a row; the old file stays in force.
     */
    protected final void onUpdateFailed() {
        if (retryCount < MAX_RETRY) {
            retryCount++;
            startUpdate();
        } else {
            retryCount = 0;
        }
    }
}
