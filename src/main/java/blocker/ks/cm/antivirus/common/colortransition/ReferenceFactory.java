/*
 * Wraps a PackageInfo for PackageInfoCache. In the defend service process it uses a soft
 * reference, which the collector may clear under memory pressure; elsewhere it uses a
 * StrongWeakReference.
 */
package blocker.ks.cm.antivirus.common.colortransition;

import android.content.pm.PackageInfo;

import blocker.ks.cm.antivirus.antiharass.main.ProcessRole;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

final class ReferenceFactory {
    public static Reference<PackageInfo> wrapReference(PackageInfo value) {
        if (!ProcessRole.isDefendServiceProcess()) {
            return new StrongWeakReference<PackageInfo>(value);
        } else {
            return new SoftReference<PackageInfo>(value);
        }
    }
}
