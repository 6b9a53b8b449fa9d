package blocker.ks.cm.antivirus.common.util;

import android.content.Context;

import java.io.File;

public final class StoragePaths {
    /**
     * The app's private files directory, without a trailing separator; created if missing.
     */
    public static String getBasePath(Context context) {
        File dir = context.getFilesDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
