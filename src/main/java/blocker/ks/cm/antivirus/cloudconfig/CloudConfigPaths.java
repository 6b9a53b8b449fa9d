package blocker.ks.cm.antivirus.cloudconfig;

import java.io.File;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

/**
 * Folders for files fetched from the cloud, under the app's files dir. Each ends with "/" so a
 * file name can be appended, and is created when asked for.
 */
public final class CloudConfigPaths {

    private CloudConfigPaths() {
    }

    public static String getCloudDir() {
        return dir("cloud/");
    }

    public static String getCloudDbDir() {
        return dir("cloud/db/");
    }

    public static String getCloudDataDir() {
        return dir("cloud/data/");
    }

    private static String dir(String name) {
        File dir = new File(AntiharassApplication.getContext().getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
