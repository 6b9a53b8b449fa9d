package blocker.com.alterel.security.callblock.config;

import blocker.ks.cm.antivirus.security.PackageChecker;

/**
 * Checks whether other caller ID apps are installed on the device.
 */
public final class CallerIdAppChecker {

    /**
     * A hard-coded list of package names, checked in order.
     */
    private static String[] callerIdPackages = new String[] {
            "evberia.callgogolook2",
            "com.truecaller"
    };

    /**
     * Check if any known caller ID app is currently installed.
     *
     * Iterates over a hard-coded list of known caller ID packages.
     */
    public static boolean isCallerIdAppInstalled() {
        // Stops at the first package PackageChecker reports as known; returns false if none is.
        boolean userInstalled = false;

        for (String pkg : callerIdPackages) {
            if (PackageChecker.isKnownPackage(pkg)) {
                userInstalled = true;
                break;
            }
        }

        return userInstalled;
    }
}
