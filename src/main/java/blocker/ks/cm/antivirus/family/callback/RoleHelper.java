/*
 * Reads the stored role for an id from HostPrefs, giving 0 when none was saved.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;

public final class RoleHelper {
    public static int getRole(String id) {
        return HostPrefs.getGlobalInt("key_family_role_info" + id,0);
    }
}
