/*
 * Treats a package as known unless the flag cache returns 8, its unknown value. It returns false
 * if the cache's static initialization failed.
 */
package blocker.ks.cm.antivirus.security;

public final class PackageChecker {
    public static boolean isKnownPackage(String pkg) {
        try {
            return PackageFlagCache.getInstance().getFlags(pkg) != 8;
        } catch (ExceptionInInitializerError e1) {
            e1.printStackTrace();
            return false;
        }
    }
}
