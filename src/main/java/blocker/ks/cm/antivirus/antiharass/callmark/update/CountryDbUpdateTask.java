/*
 * Supplies DbUpdateTask with the country library's archive save path and the database file that a
 * full update removes after merging.
 */
package blocker.ks.cm.antivirus.antiharass.callmark.update;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.libconfig.LibraryConfig;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfigPaths;

public final class CountryDbUpdateTask extends DbUpdateTask {
    public CountryDbUpdateTask(LibraryConfig delegate) {
        super(delegate);
    }

    @Override
    protected final String getDownloadPath() {
        // The directory, library name and ".db.lzma" are joined with no separator, so
        // getCloudDbDir() must already end with one.
        return new StringBuffer().append(CloudConfigPaths.getCloudDbDir()).append(this.delegate.getName()).append(".db.lzma").toString();
    }

    @Override
    protected final String getDbPath() {
        // Paths in the files dir. In full-update mode this patch file is deleted after merging.
        return this.delegate.isFullUpdate() ? AntiharassApplication.getContext().getFilesDir() + "/callmark/patch/country.db" : AntiharassApplication.getContext().getFilesDir() + "/callmark/country.db";
    }
}
