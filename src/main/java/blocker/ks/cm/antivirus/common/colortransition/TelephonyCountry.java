/*
 * Reads per-SIM country codes through a vendor telephony API found by reflection, so this code
 * compiles and runs on devices where those classes are absent. Each public method first gets the
 * manager for a slot from a factory class, then calls a no-argument getter on it by name.
 */
package blocker.ks.cm.antivirus.common.colortransition;

import android.content.Context;

import java.lang.reflect.Method;

public final class TelephonyCountry {
    private static Object getTelephonyManager(Context context, int slotId) {
        try {
            Class<?> c = Class.forName("miui.telephony.TelephonyManagerFactory");
            Method m = c.getMethod("from", new Class<?>[]{Context.class, int.class});
            return m.invoke(null, context, slotId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the SIM's country code for slotId, or null when any reflective step fails, including
     * a missing class or method.
     */
    public static String getSimCountryIso(Context context, int slotId) {
        try {
            Class<?> managerCls = Class.forName("miui.telephony.TelephonyManagerImpl");
            Object manager = TelephonyCountry.getTelephonyManager(context, slotId);
            Method m = managerCls.getMethod("getSimCountryIso");
            return (String) m.invoke(manager);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works like getSimCountryIso but calls getNetworkCountryIso; it also returns null on any
     * failure.
     */
    public static String getNetworkCountryIso(Context context, int slotId) {
        try {
            Class<?> managerCls = Class.forName("miui.telephony.TelephonyManagerImpl");
            Object manager = TelephonyCountry.getTelephonyManager(context, slotId);
            Method m = managerCls.getMethod("getNetworkCountryIso");
            return (String) m.invoke(manager);
        } catch (Exception e) {
            return null;
        }
    }
}
