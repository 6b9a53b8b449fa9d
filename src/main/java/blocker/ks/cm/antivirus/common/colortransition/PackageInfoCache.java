/*
 * Caches PackageInfo lookups by package name for the whole process, in front of the package
 * manager. How strongly a hit is held depends on the process role: softly in the defend service
 * process, and until cleared in any other process. A name the package manager reports missing is
 * stored as the shared emptyRef marker, so later lookups throw at once without asking again.
 */
package blocker.ks.cm.antivirus.common.colortransition;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.ProcessRole;

import com.common.LazyValue;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class PackageInfoCache {
    private static LazyValue<PackageInfoCache> instance = new LazyValue<PackageInfoCache>() {
        @Override protected final PackageInfoCache create() {
            return new PackageInfoCache();
        }
    };

    /**
     * Marks names known not to exist and is compared by identity in getPackageInfo. It is built
     * with a null value, so its get() returns null.
     */
    private static final StrongWeakReference<PackageInfo> emptyRef = new StrongWeakReference<PackageInfo>(null);

    private final ConcurrentHashMap<String, Reference<PackageInfo>> packageCache =
            new ConcurrentHashMap<String, Reference<PackageInfo>>();

    /**
     * Optional full package list that is searched before the package manager. When get() yields
     * null, lookups go to the package manager.
     */
    private Reference<List<PackageInfo>> installedPackagesRef;

    public PackageInfoCache() {
        // Makes the same choice as ReferenceFactory: a soft reference in the defend service
        // process, and a StrongWeakReference elsewhere.
        installedPackagesRef = !ProcessRole.isDefendServiceProcess()
                ? new StrongWeakReference<List<PackageInfo>>(null)
                : new SoftReference<List<PackageInfo>>(null);
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
    }

    public static PackageInfoCache getInstance() {
        return instance.getValue();
    }

    /**
     * Checks run in this order: missing-name marker, cached entry, held package list, then the
     * package manager. A RuntimeException from the package manager returns null and caches
     * nothing, so the next call asks again. Nothing in this class removes entries, so a cached
     * miss stays cached.
     */
    public final PackageInfo getPackageInfo(String packageName)
            throws NameNotFoundException {
        PackageInfo packageInfo = null;
        Reference<PackageInfo> ref = packageCache.get(packageName);

        if (ref == emptyRef) {
            throw new NameNotFoundException();
        }

        if (ref != null) {
            packageInfo = ref.get();
        }

        if (packageInfo == null) {
            List<PackageInfo> packages = installedPackagesRef.get();
            if (packages != null) {
                // search the cached package list
                for (PackageInfo pkg : packages) {
                    if (pkg.packageName.equalsIgnoreCase(packageName)) {
                        packageInfo = pkg;
                        break;
                    }
                }

                if (packageInfo == null) {
                    packageCache.put(packageName, emptyRef);
                    throw new NameNotFoundException();
                }

                packageCache.put(packageName, ReferenceFactory.wrapReference(packageInfo));
                return packageInfo;
            }

            // No cached package list: ask the package manager.
            // Flags: GET_PERMISSIONS (0x1000) | GET_META_DATA (0x80)
            if (packageInfo == null) {
                try {
                    packageInfo = AntiharassApplication.getContext().getPackageManager().getPackageInfo(packageName, 0x00001080);
                } catch (NameNotFoundException e) {
                    packageCache.put(packageName, emptyRef);
                    throw e;
                } catch (RuntimeException e) {
                    // package manager failure: fall through and return null
                }

                if (packageInfo != null) {
                    packageCache.put(packageName, ReferenceFactory.wrapReference(packageInfo));
                }
            }
        }

        return packageInfo;
    }
}
