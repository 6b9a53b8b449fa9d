/*
 * Fetches the call-mark library config from the server and decides whether to do nothing, apply
 * patches or download full libraries. Download failures report an error code and ask
 * UpdateScheduler to retry, while a 304 or a matching version counts as no change. Parsing
 * compares the server version with the local one. When they differ, it picks full libraries if the
 * local database folder exceeds the size limit or no patch starts from the local version, and
 * patches otherwise. Each chosen library goes to enqueueLibrary, which records a stat, resets
 * CallMarkSettings and queues a country or province database task on the default executor.
 */
package blocker.ks.cm.antivirus.antiharass.libupdate;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.com.alterel.security.callblock.telfirewall.stats.CloudDownloadStats;
import blocker.com.alterel.security.executor.AppExecutors;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.callmark.update.CountryDbUpdateTask;
import blocker.ks.cm.antivirus.antiharass.callmark.update.MainDbUpdateTask;
import blocker.ks.cm.antivirus.antiharass.callmark.CallMarkSettings;
import blocker.ks.cm.antivirus.antiharass.firewall.geo.LocationHelper;
import blocker.ks.cm.antivirus.antiharass.firewall.update.UpdateScheduler;
import blocker.ks.cm.antivirus.antiharass.libconfig.LibraryConfig;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.download.HttpCodeException;
import blocker.ks.cm.antivirus.download.UrlFetcher;
import blocker.ks.cm.antivirus.report.GpsLocationReport;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LibraryUpdater extends ConfigUpdateTask<LibraryConfig> {
    @Override
    public final String getUrl() {
        // The millisecond timestamp makes every request URL unique.
        return CallMarkSettings.serverUrl + "/libraries_cfg.json?t=" + System.currentTimeMillis();
    }

    @Override
    public final String downloadConfig(String url) {
        String result = null;
        byte[] configBytes;
        try {
            AntiharassLogger.logInfo("update_lib", "开始请求配置文件url：" + url);
            // UpdateTimeAccessor lets the fetcher read the stored last-modified time and store the
            // one it receives.
            configBytes = UrlFetcher.download(url, new UpdateTimeAccessor((byte) 0));
        } catch (HttpCodeException error) {
            // 304: the config has not changed since the last request
            if (error.httpCode == 304) {
                AntiharassLogger.logInfo("update_lib", "request: config无改变");
                onNoChange();
            } else {
                AntiharassLogger.logInfo("update_lib", "HttpResponseCodeException: 请求数据异常 err:" + error.getMessage());
                reportError(105);
            }
            // The result is still null, so isValidResponse rejects it and parseConfig never runs;
            // the 304 path has already reported no change.
            return result;
        } catch (Exception error2) {
            AntiharassLogger.logInfo("update_lib", "request: 请求数据异常 err:" + error2.getMessage());
            reportError(105);
            return result;
        }
        if (configBytes == null) {
            // A download that returns no bytes and throws nothing is reported with code 106.
            reportError(106);
        } else {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            result = new String(configBytes);
        }
        return result;
    }

    @Override
    public final boolean isValidResponse(String response) {
        // Rejects null or empty text and any body containing "html" anywhere.
        return !TextUtils.isEmpty(response) && !response.contains("html");
    }

    @Override
    public final void parseConfig(String responseBody) {
        String localVersion = CallMarkSettings.getVersion();
        try {
            JSONObject json = new JSONObject(responseBody);
            String serverVersion = json.getString("version");
            // Worked case: local "5", server "7", a 10 MB folder, and a patch entry whose "from"
            // is "5" lead to patch requests for both library types. Any missing key or malformed
            // JSON falls to the catch and reports 107.
            if (localVersion.equals(serverVersion)) {
                onNoChange();
            } else if (getLocalDbSize() > 20971520) {
                // Local database above 20 MB: fetch the full libraries instead of patches
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "本地标识库>20M,下拉全量库");
                }
                addLibraries(json.getJSONArray("libraries"), serverVersion);
            } else {
                JSONArray patchArray = json.getJSONArray("patchs");
                // This gate checks the general local version, but applyPatch searches again with
                // each type's own patch version; a type whose version has no entry queues nothing.
                if (findPatchIndex(patchArray, localVersion) != -1) {
                    applyPatch(patchArray, serverVersion, 1);
                    applyPatch(patchArray, serverVersion, 2);
                } else {
                    addLibraries(json.getJSONArray("libraries"), serverVersion);
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
            reportError(107);
        }
    }

    /**
     * Adds up the sizes of the files directly inside the call-mark folder, without recursing. A
     * missing folder gives 0, and any exception, including a null listing, returns the total
     * reached so far.
     */
    private static long getLocalDbSize() {
        long totalSize = 0;
        try {
            String callmarkDir = RuleFileManager.getCallMarkDir();
            File dir = new File(callmarkDir);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    totalSize += file.length();
                }
            }
        } catch (Exception e) {
        }
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("update_lib", "CallMarkDb size=" + totalSize);
        }
        return totalSize;
    }

    private static void applyPatch(JSONArray patchArray, String version, int type) throws JSONException {
        int index = findPatchIndex(patchArray, CallMarkSettings.getPatchVersion(type));
        if (index != -1) {
            JSONArray patches = patchArray.getJSONObject(index).getJSONArray("patch");
            // Type 1 matches the entry named "country", type 2 matches the province name from the
            // last province code, and any other type matches the empty name.
            String currentName = type == 1 ? "country" : (type != 2 ? "" : LocationHelper.provinceNameFromCode(AntiharassSettings.getLastProvinceCode()));
            int count = patches.length();
            for (int i = 0; i < count; i++) {
                JSONObject item = patches.getJSONObject(i);
                String name = item.getString("name");
                if (name.equals(currentName)) {
                    String hash = item.getString("hash");
                    // Queues one patch config, with update type 2, for each entry whose name
                    // matches, so duplicate names queue duplicates.
                    enqueueLibrary(new LibraryConfig(version, name, hash, type, 2));
                }
            }
        }
    }

    private static void addLibraries(JSONArray libraries, String version) throws JSONException {
        // Keeps only the "country" entry, as type 1, and the entry named after the current
        // province, as type 2; hashes are read only for those entries.
        String currentName = LocationHelper.provinceNameFromCode(AntiharassSettings.getLastProvinceCode());
        int count = libraries.length();
        for (int i = 0; i < count; i++) {
            JSONObject item = libraries.getJSONObject(i);
            String name = item.getString("name");
            String hash;
            if (name.equals("country")) {
                hash = item.getString("hash");
                enqueueLibrary(new LibraryConfig(version, name, hash, 1, 1));
            } else if (name.equals(currentName)) {
                hash = item.getString("hash");
                enqueueLibrary(new LibraryConfig(version, name, hash, 2, 1));
            }
        }
    }

    /**
     * Returns the index of the first entry whose "from" equals the version, or -1 when none does.
     */
    private static int findPatchIndex(JSONArray patchArray, String version) throws JSONException {
        int count = patchArray.length();
        for (int i = 0; i < count; i++) {
            if (version.equals(patchArray.getJSONObject(i).getString("from"))) {
                return i;
            }
        }
        return -1;
    }

    private static void enqueueLibrary(LibraryConfig config) {
        boolean fullUpdate = config.getUpdateType() == 1;
        // Full configs report 101 and patches report 102. The reset runs for each queued library,
        // so twice when both types are queued.
        CloudDownloadStats.reportDownloadResult(fullUpdate ? 101 : 102);
        CallMarkSettings.reset();
        if (config.getLibraryType() == 1) {
            AppExecutors.getDefaultExecutor().execute(new CountryDbUpdateTask(config));
        } else if (config.getLibraryType() == 2) {
            // The province library also triggers a GPS location report before its task is queued.
            GpsLocationReport.reportGpsLocation();
            AppExecutors.getDefaultExecutor().execute(new MainDbUpdateTask(config));
        }
    }

    private static void onNoChange() {
        CloudDownloadStats.reportDownloadResult(103);
        // Reports 103 and tells the scheduler the database update is complete.
        UpdateScheduler.getInstance().onCallMarkDbUpdated();
    }

    private static void reportError(int errorCode) {
        CloudDownloadStats.reportDownloadResult(errorCode);
        // Reports the given code, then asks the scheduler to try the update again.
        UpdateScheduler.getInstance().retryCallMarkDbUpdate();
    }
}
