package blocker.ks.cm.antivirus.antiharass.callmark.update;

import blocker.ks.cm.antivirus.antiharass.libconfig.LibraryConfig;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfigPaths;

/**
 * Update task for the country library. It shares the download directory and naming with
 * MainDbUpdateTask.
 */
public final class CountryDbUpdateTask extends DbUpdateTask {
    public CountryDbUpdateTask(LibraryConfig delegate) {
        super(delegate);
    }

    @Override
    protected final String getDownloadPath() {
        return new StringBuffer().append(CloudConfigPaths.getCloudDbDir()).append(this.delegate.getName()).append(".db.lzma").toString();
    }

    @Override
    protected final String getDbPath() {
        // Fixed absolute paths. In full-update mode this patch file is deleted after merging.
        return this.delegate.isFullUpdate() ? "/data/data/com.alterel.security_cn/files/callmark/patch/country.db" : "/data/data/com.alterel.security_cn/files/callmark/country.db";
    }
}
