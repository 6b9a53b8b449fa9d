/*
 * Connects the downloader's last-modified store to CallMarkSettings. It reads the saved
 * last-modify time, and it writes each received time to a separate temporary setting.
 */
package blocker.ks.cm.antivirus.antiharass.libupdate;

import blocker.ks.cm.antivirus.antiharass.callmark.CallMarkSettings;
import blocker.ks.cm.antivirus.download.ModifiedTimeStore;

final class UpdateTimeAccessor implements ModifiedTimeStore {
    UpdateTimeAccessor(byte b) {
        this();
    }

    private UpdateTimeAccessor() {
    }

    @Override
    public final long getLastModified() {
        return CallMarkSettings.getLastModifyTime();
    }

    @Override
    public final void setLastModified(long time) {
        // Writes to the temporary setting, not to the value that getLastModified reads.
        CallMarkSettings.setTempLastModifyTime(time);
    }
}
