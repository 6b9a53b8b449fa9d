/*
 * Downloads one call-mark library archive over Wi-Fi and checks its MD5 against the hash in the
 * LibraryConfig, then saves and unpacks it. In full-update mode it also merges the archive as a
 * patch, deletes the patch file and stores the new patch version. Subclasses supply only the
 * archive save path and the database path. Each failing step throws its own exception type, and
 * the single catch in run() maps that type to a status code, reports it through CloudDownloadStats
 * and asks UpdateScheduler to retry. Success reports 201, marks this library ready and notifies
 * the scheduler once CallMarkSettings.isReady() holds.
 */
package blocker.ks.cm.antivirus.antiharass.callmark.update;

import blocker.com.alterel.security.callblock.config.ByteUtil;
import blocker.com.alterel.security.callblock.lookup.NumberLookup;
import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.com.alterel.security.callblock.telfirewall.stats.CloudDownloadStats;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.NetworkUtils;
import blocker.ks.cm.antivirus.antiharass.libconfig.LibraryConfig;
import blocker.ks.cm.antivirus.antiharass.callmark.CallMarkDatabase;
import blocker.ks.cm.antivirus.antiharass.callmark.CallMarkSettings;
import blocker.ks.cm.antivirus.antiharass.firewall.update.UpdateScheduler;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.common.colortransition.FileUtils;
import blocker.ks.cm.antivirus.download.HttpCodeException;
import blocker.ks.cm.antivirus.download.UrlFetcher;

import com.cmcm.support.base.Md5Util;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * All work runs synchronously inside run(), and no Exception escapes it because every failure is
 * turned into a report plus a retry request.
 */
public abstract class DbUpdateTask implements Runnable {
    /**
     * Local version string passed as the third argument of every download report: the patch
     * version in full-update mode, the base version otherwise. It is filled lazily on first need
     * and then kept, so repeated run() calls on one instance report the first value read.
     */
    private String cacheKey;
    /**
     * Describes the library to fetch (name, version, expected hash, library type, update mode and
     * report type) and is read throughout run() and by the subclasses' path methods.
     */
    protected LibraryConfig delegate;

    public DbUpdateTask(LibraryConfig delegateIn) {
        this.delegate = delegateIn;
    }

    @Override
    public void run() {
        try {
            // Only Wi-Fi counts as usable; on any other connection nothing is downloaded, and the
            // failure path reports 202 and requests a retry.
            if (NetworkUtils.isWifi(AntiharassApplication.getContext())) {
                // Reading the version before downloading means the reported value is the one
                // stored before this update, even though a full update later overwrites the patch
                // version.
                if (this.cacheKey == null) {
                    if (this.delegate.isFullUpdate()) {
                        this.cacheKey = CallMarkDatabase.queryPatchVersion(this.delegate.getLibraryType());
                    } else {
                        this.cacheKey = CallMarkDatabase.queryVersion(this.delegate.getLibraryType());
                    }
                }
                // The URL layout is server/version/[patchVersion/]name.db.lzma. For example,
                // version "7", patch version "3" and name "main" give serverUrl/7/3/main.db.lzma
                // in full-update mode and serverUrl/7/main.db.lzma otherwise.
                StringBuffer urlBuilder = new StringBuffer();
                urlBuilder.append(CallMarkSettings.serverUrl + "/");
                urlBuilder.append(this.delegate.getVersion() + "/");
                if (this.delegate.isFullUpdate()) {
                    urlBuilder.append(CallMarkSettings.getPatchVersion(this.delegate.getLibraryType()) + "/");
                }
                urlBuilder.append(this.delegate.getName() + ".db.lzma");
                if (AntiharassLogger.isInfoLogEnabled()) {
                    if (this.delegate.isCountryType()) {
                        AntiharassLogger.logInfo("update_lib", "全国库拼接好的路径为:" + urlBuilder.toString());
                    } else {
                        AntiharassLogger.logInfo("update_lib", "省库拼接好的路径为:" + urlBuilder.toString());
                    }
                }
                byte[] data = UrlFetcher.download(urlBuilder.toString(), null);
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "数据库文件拉取成功");
                }
                // Null and zero-length results are both treated as empty data and reported as 212.
                if (data == null) {
                    throw new EmptyDataException();
                } else if (data.length == 0) {
                    throw new EmptyDataException();
                } else {
                    ByteArrayInputStream in = new ByteArrayInputStream(data);
                    String md5 = null;
                    // Any failure while hashing is wrapped together with the byte count so the 213
                    // report can include it.
                    try {
                        md5 = Md5Util.getStreamMD5(in);
                    } catch (Exception e) {
                        throw new Md5ComputeException(data.length);
                    }
                    // String.equals is exact, so the expected hash must match Md5Util's output in
                    // format and letter case. A mismatch carries the computed hash and length into
                    // the 204 report.
                    if (md5.equals(this.delegate.getHash())) {
                        if (AntiharassLogger.isInfoLogEnabled()) {
                            AntiharassLogger.logInfo("update_lib", "数据库文件校验成功");
                        }
                        // If writeFile returns false the run fails with SaveException (205). If
                        // the file is not found after the write, the run fails with
                        // FileMissingException (206).
                        if (FileUtils.writeFile(getDownloadPath(), data)) {
                            if (AntiharassLogger.isInfoLogEnabled()) {
                                AntiharassLogger.logInfo("update_lib", "数据库压缩文件保存成功");
                            }
                            String filePath = getDownloadPath();
                            if (new File(filePath).exists()) {
                                if (AntiharassLogger.isInfoLogEnabled()) {
                                    AntiharassLogger.logInfo("update_lib", "数据库文件获取成功，地址为：" + filePath);
                                }
                                // The saved archive is handed to RuleFileManager with the target
                                // name plus ".db", and a false result is treated as a
                                // decompression failure (207).
                                if (RuleFileManager.copyLzmaRule(filePath, this.delegate.getName() + ".db", true, this.delegate.isFullUpdate())) {
                                    if (AntiharassLogger.isInfoLogEnabled()) {
                                        AntiharassLogger.logInfo("update_lib", "数据库文件解压成功");
                                    }
                                    // Only full updates merge. A false result from mergeDatabases
                                    // maps to 208, and the file at getDbPath() is removed only
                                    // after a successful merge.
                                    if (this.delegate.isFullUpdate()) {
                                        if (!NumberLookup.mergeDatabases(this.delegate.getLibraryType())) {
                                            throw new MergeException();
                                        }
                                        if (AntiharassLogger.isInfoLogEnabled()) {
                                            AntiharassLogger.logInfo("update_lib", "合并增量库成功");
                                        }
                                        // The merged patch file must exist and be deleted; a missing file also counts as failure
                                        File file = new File(getDbPath());
                                        if ((file.isFile() && file.exists()) ? !file.delete() : true) {
                                            throw new DeleteDeltaException();
                                        }
                                    }
                                    // Success is reported before the patch version is stored, so a
                                    // later VersionUpdateException produces a 210 report after
                                    // this 201.
                                    reportStatus(201);
                                    if (this.delegate.isFullUpdate()) {
                                        // The library's version becomes the stored patch version;
                                        // the follow-up query only feeds the info log.
                                        if (CallMarkDatabase.updatePatchVersion(this.delegate.getVersion(), this.delegate.getLibraryType())) {
                                            if (AntiharassLogger.isInfoLogEnabled()) {
                                                AntiharassLogger.logInfo("update_lib", "版本号更新成功,版本号为:" + CallMarkDatabase.queryPatchVersion(this.delegate.getLibraryType()));
                                            }
                                        } else {
                                            throw new VersionUpdateException();
                                        }
                                    }
                                    // Country-type libraries set one readiness flag and all other
                                    // types set the other. The scheduler is notified only when
                                    // isReady() holds, and either way run() returns without
                                    // requesting a retry.
                                    if (this.delegate.isCountryType()) {
                                        CallMarkSettings.markDbReady();
                                    } else {
                                        CallMarkSettings.markFileReady();
                                    }
                                    if (CallMarkSettings.isReady()) {
                                        if (AntiharassLogger.isInfoLogEnabled()) {
                                            AntiharassLogger.logInfo("update_lib", "全国库和省库都拉取成功");
                                        }
                                        UpdateScheduler.getInstance().onCallMarkDbUpdated();
                                        return;
                                    }
                                    return;
                                }
                                throw new DecompressException();
                            }
                            throw new FileMissingException();
                        }
                        throw new SaveException();
                    }
                    throw new Md5MismatchException(md5, (long) data.length);
                }
            } else {
                throw new NetworkUnavailableException();
            }
        } catch (Exception e) {
            if (e instanceof FileMissingException) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "文件不存在,可能文件写失败了");
                }
                reportStatus(206);
            } else if (e instanceof DecompressException) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "文件解压失败");
                }
                reportStatus(207);
            } else if (e instanceof Md5MismatchException) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "md5验证失败");
                }
                Md5MismatchException exception = (Md5MismatchException) e;
                if (this.cacheKey == null) {
                    if (this.delegate.isFullUpdate()) {
                        this.cacheKey = CallMarkDatabase.queryPatchVersion(this.delegate.getLibraryType());
                    } else {
                        this.cacheKey = CallMarkDatabase.queryVersion(this.delegate.getLibraryType());
                    }
                }
                StringBuilder sb = new StringBuilder();
                // The detail string is hash, length and stack trace joined by commas; for example,
                // a 4096-byte download gives "<computed hash>,4096,<trace>".
                sb.append(exception.getHash()).append(",").append(exception.getLength()).append(",").append(ByteUtil.stackTraceToString(exception));
                CloudDownloadStats.reportDownloadStep(this.delegate.getUpdateType(), 204, this.cacheKey, this.delegate.getVersion(), sb.toString());
            } else if (e instanceof MergeException) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "合并数据库失败");
                }
                reportStatus(208);
            } else if (e instanceof DeleteDeltaException) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "合并数据库后删除增量库失败");
                }
                reportStatus(209);
            } else if (e instanceof HttpCodeException) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "网络获取数据异常");
                }
                reportStatus(203);
            } else if (e instanceof SaveException) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "保存数据文件失败");
                }
                reportStatus(205);
            } else if (e instanceof VersionUpdateException) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "版本号更新失败");
                }
                reportStatus(210);
            } else if (e instanceof NetworkUnavailableException) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "网络异常");
                }
                reportStatus(202);
            } else if (e instanceof EmptyDataException) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "获取到空数据异常");
                }
                reportStatus(212);
            } else if (e instanceof Md5ComputeException) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "计算MD5时出现异常");
                }
                Md5ComputeException computeException = (Md5ComputeException) e;
                if (this.cacheKey == null) {
                    if (this.delegate.isFullUpdate()) {
                        this.cacheKey = CallMarkDatabase.queryPatchVersion(this.delegate.getLibraryType());
                    } else {
                        this.cacheKey = CallMarkDatabase.queryVersion(this.delegate.getLibraryType());
                    }
                }
                CloudDownloadStats.reportDownloadStep(this.delegate.getUpdateType(), 213, this.cacheKey, this.delegate.getVersion(), computeException.getLength() + "," + ByteUtil.stackTraceToString(computeException));
            } else {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("update_lib", "未知异常");
                }
                if (this.cacheKey == null) {
                    if (this.delegate.isFullUpdate()) {
                        this.cacheKey = CallMarkDatabase.queryPatchVersion(this.delegate.getLibraryType());
                    } else {
                        this.cacheKey = CallMarkDatabase.queryVersion(this.delegate.getLibraryType());
                    }
                }
                CloudDownloadStats.reportDownloadStep(this.delegate.getUpdateType(), 211, this.cacheKey, this.delegate.getVersion(), ByteUtil.stackTraceToString(e));
            }
            // A retry is requested after every failure branch, including the no-Wi-Fi case; only
            // the success path returns without one.
            UpdateScheduler.getInstance().retryCallMarkDbUpdate();
        }
    }

    /**
     * Reports a bare step status with an empty detail string, filling cacheKey first with the same
     * lazy lookup used in run().
     */
    private void reportStatus(int status) {
        if (this.cacheKey == null) {
            if (this.delegate.isFullUpdate()) {
                this.cacheKey = CallMarkDatabase.queryPatchVersion(this.delegate.getLibraryType());
            } else {
                this.cacheKey = CallMarkDatabase.queryVersion(this.delegate.getLibraryType());
            }
        }
        CloudDownloadStats.reportDownloadStep(this.delegate.getUpdateType(), status, this.cacheKey, this.delegate.getVersion(), "");
    }

    /**
     * Path where the downloaded archive is written and then checked and unpacked. It is called
     * separately for each of those steps, so it must return the same path every time.
     */
    protected abstract String getDownloadPath();

    /**
     * Database file that a full update deletes after a successful merge; it is not used in the
     * other mode.
     */
    protected abstract String getDbPath();
}
