/*
 * Supplies DbUpdateTask with the main library's archive save path and its database path, using the
 * patch database in full-update mode and the regular one otherwise.
 */
package blocker.ks.cm.antivirus.antiharass.callmark.update;

import blocker.ks.cm.antivirus.antiharass.libconfig.LibraryConfig;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfigPaths;
import blocker.ks.cm.antivirus.security.CallmarkPaths;

public final class MainDbUpdateTask extends DbUpdateTask {
    public MainDbUpdateTask(LibraryConfig delegate) {
        super(delegate);
    }

    @Override
    protected final String getDownloadPath() {
        // Uses the same naming as the country task: the directory, name and ".db.lzma" joined with
        // no separator.
        return new StringBuffer().append(CloudConfigPaths.getCloudDbDir()).append(this.delegate.getName()).append(".db.lzma").toString();
    }

    @Override
    protected final String getDbPath() {
        return this.delegate.isFullUpdate() ? CallmarkPaths.getCallmarkPatchDbPath() : CallmarkPaths.getCallmarkDbPath();
    }
}
