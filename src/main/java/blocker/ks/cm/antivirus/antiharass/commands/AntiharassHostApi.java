/*
 * Forwards requests to a host through AntiharassCommander.invokeHost; each wrapper sends a numeric
 * command id with an Object array of arguments and turns the reply into a boolean, int, String or
 * object. Most wrappers catch failures, print the stack trace and return a fixed default instead
 * of throwing, but the default differs between methods (false, true, 0, -1, "" or null), so
 * callers must not treat them alike. A few methods check the host version through AntiharassHelper
 * before choosing the host request or a local path. pullArticle is the one method that chains
 * several requests and reads stored preferences.
 */
package blocker.ks.cm.antivirus.antiharass.commands;

import android.app.Activity;
import android.content.Context;

import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;

import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;
import com.alterel.security_cn.cluster.base.HostInfo;
import com.alterel.security_cn.cluster.host.IHostManager;
import com.alterel.security_cn.cluster.mipush.MiPushListener;

import java.util.HashMap;

/**
 * Holds no fields and every member is static, so the wrappers keep no state between calls and may
 * be called in any order.
 */
public final class AntiharassHostApi {
    public static boolean isHostEnabled() {
        try {
            // A null reply makes booleanValue throw NullPointerException and a non-Boolean reply
            // throws ClassCastException; both are caught below, so either gives false.
            return ((Boolean) AntiharassCommander.invokeHost(7213177, new Object[]{})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isHostActive() {
        try {
            return ((Boolean) AntiharassCommander.invokeHost(7213156, new Object[]{})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isHostReady() {
        try {
            return ((Boolean) AntiharassCommander.invokeHost(7213175, new Object[]{})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setHostMode(byte b) {
        try {
            // The byte is boxed to a Byte, so the host receives a Byte object in the argument
            // array.
            AntiharassCommander.invokeHost(7213157, new Object[]{Byte.valueOf(b)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setActivityMode(Activity activity, byte b) {
        try {
            AntiharassCommander.invokeHost(7213187, new Object[]{activity, Byte.valueOf(b)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void refreshHost() {
        try {
            AntiharassCommander.invokeHost(7213176, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHostSupported() {
        try {
            return ((Boolean) AntiharassCommander.invokeHost(7213186, new Object[]{})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only NoSuchMethodException is caught here, so any runtime failure from the host call reaches
     * the caller; the host's reply is returned unchanged, null included.
     */
    public static Object invokeNamed(String key, String methodName, Object data) {
        try {
            return AntiharassCommander.invokeHost(1048580, new Object[]{key, methodName, data});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invokeNamedWithFlag(String key, String methodName, Object data) {
        try {
            // Autoboxing turns the leading literal 1 into an Integer, which goes ahead of the key,
            // so the host sees four arguments, not the three that invokeNamed sends.
            return AntiharassCommander.invokeHost(1048581, new Object[]{1, key, methodName, data});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setHostFlag(int flag) {
        try {
            // Catches only NoSuchMethodException, so pullArticle's outer catch covers any other
            // failure when it calls this.
            AntiharassCommander.invokeHost(1048588, new Object[]{Integer.valueOf(flag)});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static String getHostToken() {
        try {
            // A null reply passes through as null, but a non-String reply throws
            // ClassCastException, which this catch does not take, so it reaches the caller.
            return (String) AntiharassCommander.invokeHost(7213163, new Object[]{});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isHostRegistered() {
        try {
            return ((Boolean) AntiharassCommander.invokeHost(7213164, new Object[]{})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void resetHost() {
        try {
            AntiharassCommander.invokeHost(7213165, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean handleActivityAction(Activity activity, String action) {
        try {
            return ((Boolean) AntiharassCommander.invokeHost(7213178, new Object[]{activity, action})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isHostBusy() {
        try {
            return ((Boolean) AntiharassCommander.invokeHost(7213169, new Object[]{})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void pullArticle(int action, String tag, String source, int age,
                                    Context context, String state, String url, int articleId) {
        try {
            // Host versions from 40181000 up to, but not including, 40191000 get the article id first
            boolean shouldInvoke = true;
            // A missing HostInfo turns off the pre-step, the same as a version out of range. For
            // example, version 40185000 with articleId 7 first sends 7 on its own, while version
            // 40191000 goes straight to the main request.
            HostInfo hostInfo = AntiharassHelper.getHostInfo();
            if (hostInfo != null) {
                int versionCode = hostInfo.getVersionCode();
                if (versionCode < 40181000 || versionCode >= 40191000) {
                    shouldInvoke = false;
                }
            } else {
                shouldInvoke = false;
            }
            // An articleId of 0 means there is no article, so the pre-step is skipped even for a
            // host in range; pullArticleDefault always passes 0.
            if (shouldInvoke && articleId != 0) {
                try {
                    AntiharassCommander.invokeHost(7213218, new Object[]{Integer.valueOf(articleId)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The stored id defaults to 0, and articleId is known to be nonzero at this point,
                // so a missing preference never matches; only an article equal to the last one
                // pulled sets the flag.
                if (HostPrefs.getGlobalInt("last_pull_article_id", 0) == articleId) {
                    setHostFlag(10000101);
                }
            }
            // Sent whatever the pre-step did. The outer catch covers failures from getHostInfo,
            // the preference read and this call.
            AntiharassCommander.invokeHost(7213198, new Object[]{Integer.valueOf(action), tag, source, Integer.valueOf(age), context, state, url, Integer.valueOf(articleId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pullArticleDefault(int action, String tag, String source, int age, Context context, String state) {
        // Passes an empty url and article id 0, so the version-gated pre-step in pullArticle never
        // runs.
        pullArticle(action, tag, source, age, context, state, "", 0);
    }

    public static boolean isHostOptionSet(int type) {
        try {
            return ((Boolean) AntiharassCommander.invokeHost(7213219, new Object[]{Integer.valueOf(type)})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isHostFlagOn() {
        try {
            return ((Boolean) AntiharassCommander.invokeHost(7213220, new Object[]{})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike its neighbours, this returns true when the call fails or the reply is null, because
     * the NullPointerException from unboxing lands in this catch.
     */
    public static boolean isHostFlagEnabled() {
        try {
            return ((Boolean) AntiharassCommander.invokeHost(7213221, new Object[]{})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean isHostActiveNow() {
        try {
            return ((Boolean) AntiharassCommander.invokeHost(7213180, new Object[]{})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each dispatch wrapper sends command 7217285 and uses the first argument as a sub-type, so
     * the host tells the requests apart by that value and by how many arguments follow.
     */
    public static void dispatchActivity(int type, Activity activity) {
        invoke(7217285, Integer.valueOf(type), activity);
    }

    public static void dispatchRunnables(int type, Context context, Runnable r1, Runnable r2, Runnable r3, Runnable r4) {
        invoke(7217285, Integer.valueOf(type), context, r1, r2, r3, r4);
    }

    public static void dispatchDefault(Context context, Runnable r1, Runnable r2) {
        // The literal 108 is autoboxed, so this sends the same arguments as dispatchRunnables with
        // type 108 and two runnables.
        invoke(7217285, 108, context, r1, r2);
    }

    public static void dispatchRunnablesAlt(int type, Context context, Runnable r1, Runnable r2, Runnable r3, Runnable r4) {
        // Sends the same command and arguments as dispatchRunnables, so the two behave alike.
        invoke(7217285, Integer.valueOf(type), context, r1, r2, r3, r4);
    }

    public static void dispatchActivity53(Activity activity) {
        invoke(7217285, 53, activity);
    }

    public static void sendStats(HashMap<String, String> map) {
        invoke(7217287, map);
    }

    public static void sendStatsAlt(HashMap<String, String> map) {
        invoke(7217288, map);
    }

    /**
     * Catches Throwable, so Errors are swallowed as well as exceptions. The host's reply is
     * discarded and null is always returned, which is why the void wrappers use this helper.
     */
    private static Object invoke(int action, Object... args) {
        try {
            AntiharassCommander.invokeHost(action, args);
            return null;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    public static boolean runOnHost(Runnable runnable) {
        try {
            // The runnable is passed as an object, and the boolean that comes back is the host's
            // answer; no thread is started here.
            return ((Boolean) AntiharassCommander.invokeHost(7213172, new Object[]{runnable})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getVersionCodeString() {
        try {
            // Asks the host for a fresh HostInfo on every call; nothing is cached, so a null
            // HostInfo gives a NullPointerException that is caught, and the result is "".
            return String.valueOf(((HostInfo) AntiharassCommander.invokeHost(1048577, new Object[]{})).getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getHostCodeString() {
        try {
            return String.valueOf(((HostInfo) AntiharassCommander.invokeHost(1048577, new Object[]{})).getHostCode());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getHostString() {
        try {
            return (String) AntiharassCommander.invokeHost(7213173, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isHostPending() {
        try {
            return ((Boolean) AntiharassCommander.invokeHost(7213174, new Object[]{})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gives 0 when the request fails, whereas getVersionCodeString gives "" in the same case.
     */
    public static int getHostVersionCode() {
        try {
            return ((HostInfo) AntiharassCommander.invokeHost(1048577, new Object[]{})).getVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isHostFeatureOn() {
        try {
            // The null check comes before the cast, so an empty reply gives false without printing
            // a stack trace.
            Object result = AntiharassCommander.invokeHost(7217289, new Object[]{});
            return result == null ? false : ((Boolean) result).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isHostFeatureOnByDefault() {
        try {
            Object result = AntiharassCommander.invokeHost(7217290, new Object[]{});
            // Here null and failure both give true, the reverse of isHostFeatureOn.
            return result == null ? true : ((Boolean) result).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean isFeatureWithFallback() {
        // Only a host for which AntiharassHelper.isHostVersionAtLeast40030000 holds is asked; for
        // other hosts the answer comes from the local SMS permission check, with no host call.
        if (AntiharassHelper.isHostVersionAtLeast40030000()) {
            try {
                Object result = AntiharassCommander.invokeHost(7217291, new Object[]{});
                return result == null ? false : ((Boolean) result).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return SmsAccessChecker.hasSmsPermission();
    }

    public static int getHostCount() {
        try {
            Object result = AntiharassCommander.invokeHost(7217292, new Object[]{});
            return result == null ? 0 : ((Integer) result).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getHostIndex() {
        try {
            Object result = AntiharassCommander.invokeHost(7213208, new Object[]{});
            // -1 means there was no answer or the call failed, which keeps it apart from a real
            // index of 0.
            return result == null ? -1 : ((Integer) result).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static void notifyContext(Context context) {
        invoke(7213199, context);
    }

    public static void notifyContextWithMode(Context context) {
        // The literal 3 is autoboxed and sent after the context as a second argument.
        invoke(7213204, context, 3);
    }

    public static String getHostName() {
        try {
            Object result = AntiharassCommander.invokeHost(7213210, new Object[]{});
            return result == null ? "" : (String) result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isHostNameSet() {
        try {
            Object result = AntiharassCommander.invokeHost(7213211, new Object[]{});
            return result == null ? false : ((Boolean) result).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setHostConfig(String key, String value, boolean flag, int count) {
        try {
            // The host receives the arguments in this order, with the flag boxed to a Boolean and
            // the count boxed to an Integer.
            AntiharassCommander.invokeHost(7213213, new Object[]{key, value, Boolean.valueOf(flag), Integer.valueOf(count)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setHostInfo(int code, String name, String version, String banner, String time) {
        try {
            AntiharassCommander.invokeHost(7213223, new Object[]{Integer.valueOf(code), name, version, banner, time});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHostMarked() {
        try {
            Object result = AntiharassCommander.invokeHost(7213200, new Object[]{});
            return result == null ? false : ((Boolean) result).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void reportHostEvent(int eventId, boolean flag, String category, String action) {
        invoke(6037655, Integer.valueOf(eventId), Boolean.valueOf(flag), category, action);
    }

    public static boolean isHostAvailable() {
        try {
            Object result = AntiharassCommander.invokeHost(7217298, new Object[]{});
            return result == null ? false : ((Boolean) result).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isHostReachable() {
        try {
            Object result = AntiharassCommander.invokeHost(7213209, new Object[]{});
            return result == null ? false : ((Boolean) result).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isHostReachableWithFallback() {
        // Follows the same version split as isFeatureWithFallback, but asks with a different
        // command when the host version check holds.
        if (AntiharassHelper.isHostVersionAtLeast40030000()) {
            try {
                Object result = AntiharassCommander.invokeHost(7217299, new Object[]{});
                return result == null ? false : ((Boolean) result).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return SmsAccessChecker.hasSmsPermission();
    }

    public static boolean isHostConnected() {
        try {
            Object result = AntiharassCommander.invokeHost(6037653, new Object[]{});
            return result == null ? false : ((Boolean) result).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isHostConnectedFor(int id) {
        try {
            Object result = AntiharassCommander.invokeHost(6037654, new Object[]{Integer.valueOf(id)});
            return result == null ? false : ((Boolean) result).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void dispatchCode103() {
        invoke(7217285, 103);
    }

    public static IHostManager getHostManager() {
        try {
            return (IHostManager) AntiharassCommander.invokeHost(7213214, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void sendByteAndString(byte b, String s) {
        invoke(7213215, Byte.valueOf(b), s);
    }

    public static void dispatchCode110() {
        invoke(7217285, 110);
    }

    public static int getHostManagerVersion() {
        // Gives 0 both when the host supplies no manager and when getVersion throws, so callers
        // cannot tell these cases from version 0.
        IHostManager manager = getHostManager();
        if (manager != null) {
            try {
                return manager.getVersion();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return 0;
    }

    public static void registerMiPushListener(int index, MiPushListener listener) {
        // Registers only when the manager reports version 4 or higher. The manager is then fetched
        // again with a second host request; if that one returns null, nothing is registered. An
        // exception from addMiPushListener is not caught here and reaches the caller.
        if (getHostManagerVersion() >= 4) {
            IHostManager manager = getHostManager();
            if (manager != null) {
                manager.addMiPushListener(index, listener);
            }
        }
    }

    public static boolean invokeWithMode(String key, String value) {
        try {
            // The literal 2 is autoboxed and sent as a third argument after the key and value.
            return ((Boolean) AntiharassCommander.invokeHost(1048590, new Object[]{key, value, 2})).booleanValue();
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /*
     * The code names no command id for the requests below. Each takes an id that the host range
     * above leaves free, so that a host (or a test) can answer it; a host that does not serve one
     * leaves the caller with the default given here.
     */

    public static void showFallback() {
        // Sends an empty argument array, because invoke's varargs receives no values.
        invoke(7213158);
    }

    public static boolean isBlockingEnabled() {
        // Goes through askBoolean, like each boolean query below, so a host that does not answer
        // reads as false.
        return askBoolean(7213161);
    }

    public static boolean isBlockingUnavailable() {
        return askBoolean(7213162);
    }

    public static boolean isCardHidden() {
        return askBoolean(7213166);
    }

    public static boolean isOppoPermitted() {
        return askBoolean(7213170);
    }

    public static boolean isBlockLocked() {
        return askBoolean(7213171);
    }

    public static boolean isCallLogAllowed() {
        return askBoolean(7213189);
    }

    public static boolean isSmsBlockEnabled() {
        return askBoolean(7213190);
    }

    public static void disableSmsBlock(Context context) {
        // Takes a Context, while enableSmsBlock needs an Activity; the host receives whichever
        // object is given.
        invoke(7213191, context);
    }

    public static void enableSmsBlock(Activity activity) {
        invoke(7213192, activity);
    }

    public static void openSmsBlockPage(Context context) {
        invoke(7213193, context);
    }

    public static boolean isSmsBlockAvailable() {
        return askBoolean(7213194);
    }

    public static void openFeatureEntry(Context context) {
        invoke(7213195, context);
    }

    public static boolean isNotificationDisturbEnabled() {
        return askBoolean(7213196);
    }

    public static void enableDnd() {
        invoke(7213201);
    }

    public static boolean isFamilyEnabled() {
        return askBoolean(7213202);
    }

    public static boolean isRooted() {
        return askBoolean(7213203);
    }

    public static String getChannelKey2() {
        try {
            Object result = AntiharassCommander.invokeHost(7213205, new Object[]{});
            // A null reply or a failure gives an empty string; a non-String reply throws
            // ClassCastException, which is caught and also gives "".
            return result == null ? "" : (String) result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Zero, the default, keeps the URL check away from the host.
     */
    public static int getHostBitMask() {
        try {
            Object result = AntiharassCommander.invokeHost(7213206, new Object[]{});
            return result == null ? 0 : ((Integer) result).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A null result, a non-Boolean result or a failure gives false.
     */
    private static boolean askBoolean(int action) {
        try {
            Object result = AntiharassCommander.invokeHost(action, new Object[]{});
            return result == null ? false : ((Boolean) result).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
