/*
 * Provides static access to do-not-disturb settings kept in host-wide preferences through
 * HostPrefs: entry-source values, the main switch, one-time prompt and first-entry flags, and
 * night-time defaults. It owns shared instances of the night-time checker, the game rule and the
 * video rule. It classifies package names using the game rule's list and a fixed video list.
 * scanInstalledApps runs on a background thread and stores whether a game or video app is
 * installed. hasInstalledApp and hasGameApp read those flags back and return false until a scan
 * has stored them.
 */
package blocker.ks.cm.antivirus.dnd.rule;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import com.common.device.BackgroundThread;

import java.util.List;

public final class DndManager {
    /**
     * Created when the class loads; the getters below return these same objects, so every caller
     * shares one instance of each.
     */
    private static NightTimeChecker nightTimeChecker = new NightTimeChecker();
    private static DndGameRule gameRule = new DndGameRule();
    private static VideoDndRule callRule = new VideoDndRule();

    public static void setDndEnterFrom(int value) {
        HostPrefs.setGlobalInt("dnd_enter_from", value);
    }

    public static int getDndEnterFrom() {
        return HostPrefs.getGlobalInt("dnd_enter_from", 1);
    }

    public static int getOpenFrom() {
        return HostPrefs.getGlobalInt("open_from", 1);
    }

    public static void setOpenFrom(int value) {
        HostPrefs.setGlobalInt("open_from", value);
    }

    public static boolean isDndMainEnabled() {
        return HostPrefs.getGlobalBoolean("dnd_main_enable", false);
    }

    public static void setDndMainEnabled(boolean value) {
        // The flag is consulted only when value is true; turning the switch off just stores it and
        // leaves the game rule alone.
        boolean resetPhoneCallBlock = true;
        HostPrefs.setGlobalBoolean("dnd_main_enable", value);
        if (value) {
            // Reading with both defaults tells whether the key has never been stored.
            if (!HostPrefs.getGlobalBoolean("dnd_game_block_phone_call", true)) {
                resetPhoneCallBlock = false;
            } else {
                // Reached only when the first read gave true, which happens when the key is stored
                // as true or is absent. A read with default false then returns false only for an
                // absent key. Trace: absent gives true then false, so reset is true; stored true
                // gives true then true, so reset is false.
                resetPhoneCallBlock = !HostPrefs.getGlobalBoolean("dnd_game_block_phone_call", false);
            }
            if (resetPhoneCallBlock) {
                // Runs only the first time the switch is turned on while the phone-call key was
                // never stored, and turns the game rule's phone-call blocking off.
                gameRule.setBlockPhoneCall(false);
            }
        }
    }

    public static boolean showPrompt() {
        // Returns false until setShowPrompt has run; nothing in this class sets the flag back.
        return HostPrefs.getGlobalBoolean("has_show_dnd_permission_dialog", false);
    }

    public static void setShowPrompt() {
        HostPrefs.setGlobalBoolean("has_show_dnd_permission_dialog", true);
    }

    public static boolean isEnterGameList() {
        return HostPrefs.getGlobalBoolean("has_enter_game_setting_page", false);
    }

    public static void setEnterGameList() {
        HostPrefs.setGlobalBoolean("has_enter_game_setting_page", true);
    }

    public static void setHasOpened() {
        HostPrefs.setGlobalBoolean("dnd_has_opened", true);
    }

    public static boolean isFirstEntryDnd() {
        // Defaults to true, the opposite of the other one-time flags; setFirstEntryDnd stores
        // false.
        return HostPrefs.getGlobalBoolean("first_entry_dnd", true);
    }

    public static void setFirstEntryDnd() {
        HostPrefs.setGlobalBoolean("first_entry_dnd", false);
    }

    /**
     * Starts with setDndMainEnabled(false), which only stores the switch. It then gives both rules
     * identical defaults and rewrites the four night-time settings. The interval "23:00-7:00"
     * written here equals the fallback pair in NightTimeChecker.getBlockTimeInterval.
     */
    public static void resetDefaults() {
        setDndMainEnabled(false);
        gameRule.setEnabled(true);
        gameRule.setBlockMsgNotification(true);
        gameRule.setBlockImportantMsg(false);
        gameRule.setBlockPhoneCall(false);
        gameRule.setBlockContactPhoneCall(true);
        callRule.setEnabled(true);
        callRule.setBlockMsgNotification(true);
        callRule.setBlockImportantMsg(false);
        callRule.setBlockPhoneCall(false);
        callRule.setBlockContactPhoneCall(true);
        HostPrefs.setGlobalBoolean("dnd_night_time_enable", false);
        HostPrefs.setGlobalString("dnd_night_time_block_time_interval", "23:00-7:00");
        HostPrefs.setGlobalBoolean("dnd_night_time_allow_same_phone_call", true);
        HostPrefs.setGlobalInt("dnd_night_time_block_phone_call_type", 3);
    }

    public static boolean isFeatureV40101Supported() {
        boolean supported = false;
        // Requires both API level 18 or later and a host version code at or above the threshold;
        // if either check fails, the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && AntiharassHostApi.getHostVersionCode() >= 40101000) {
            supported = true;
        }
        return supported;
    }

    public static boolean isFeatureV40110Supported() {
        boolean supported = false;
        // Same check with a higher host threshold, so any host that passes here also passes
        // isFeatureV40101Supported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && AntiharassHostApi.getHostVersionCode() >= 40110000) {
            supported = true;
        }
        return supported;
    }

    public static NightTimeChecker getNightTimeChecker() {
        return nightTimeChecker;
    }

    public static DndGameRule getGameRule() {
        return gameRule;
    }

    public static VideoDndRule getCallRule() {
        return callRule;
    }

    public static boolean containsGamePackage(List<PackageInfo> list) {
        boolean containPackage = false;
        // A null or empty list gives false without iterating; the loop stops at the first match,
        // and isGamePackage rejects null or empty names.
        if (!(list == null || list.isEmpty())) {
            for (PackageInfo packageName : list) {
                if (isGamePackage(packageName.packageName)) {
                    containPackage = true;
                    break;
                }
            }
        }
        return containPackage;
    }

    public static boolean containsVideoPackage(List<PackageInfo> list) {
        boolean containPackage = false;
        if (!(list == null || list.isEmpty())) {
            for (PackageInfo packageName : list) {
                if (isVideoPackage(packageName.packageName)) {
                    containPackage = true;
                    break;
                }
            }
        }
        return containPackage;
    }

    public static void scanInstalledApps() {
        // Returns before the scan finishes, so reads made right after this call may still see
        // earlier values.
        BackgroundThread.post(new Runnable() {
            @Override
            public final void run() {
                // Never changed, so the combined flag always equals hasGame || hasVideo.
                boolean hasInstalled = false;
                try {
                    // Flag 0 requests no extra package details; only packageName is used.
                    List<PackageInfo> installedPackages = AntiharassApplication.getContext().getPackageManager().getInstalledPackages(0);
                    boolean hasGame = DndManager.containsGamePackage(installedPackages);
                    HostPrefs.setGlobalBoolean("has_game_app", hasGame);
                    boolean hasVideo = DndManager.containsVideoPackage(installedPackages);
                    HostPrefs.setGlobalBoolean("has_video_app", hasVideo);
                    // The key "has_isntall_app" is spelled the same way here and in
                    // hasInstalledApp, and the two must stay identical.
                    HostPrefs.setGlobalBoolean("has_isntall_app", (hasGame || hasVideo) ? true : hasInstalled);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean hasInstalledApp() {
        return HostPrefs.getGlobalBoolean("has_isntall_app", false);
    }

    public static boolean hasGameApp() {
        return HostPrefs.getGlobalBoolean("has_game_app", false);
    }

    // Prefix match, case-insensitive; a "*" in a list entry is ignored.
    public static boolean isGamePackage(String pkgName) {
        boolean match = false;
        // Null or empty names never match.
        if (!TextUtils.isEmpty(pkgName)) {
            // getPackageList splits its string again on each call, so the split happens once per
            // isGamePackage call.
            for (String game : gameRule.getPackageList()) {
                // Empty entries are skipped because every name starts with "". Example:
                // "com.tencent.tmgp.sgame.beta" matches the entry "com.tencent.tmgp.sgame".
                if (!TextUtils.isEmpty(game) && pkgName.toLowerCase().startsWith(game.toLowerCase().replace("*", ""))) {
                    match = true;
                    break;
                }
            }
        }
        return match;
    }

    /**
     * Uses the same case-insensitive prefix rule as isGamePackage, with a fixed list split on
     * every call.
     */
    public static boolean isVideoPackage(String pkgName) {
        boolean match = false;
        if (!TextUtils.isEmpty(pkgName)) {
            for (String video : ("com.qiyi.video,com.tencent.qqlive,com.youku.phone,com.tudou.android,com.letv.android.client,com.sohu.sohuvideo,com.storm.smart," +
                    "com.hunantv.imgo.activity,com.pplive.androidphone,com.le123.ysdq,tv.danmaku.bili,com.cmcc.cmvideo,com.baidu.video,com.funshion.video.mobile," +
                    "com.ifeng.newvideo,tv.acfundanmaku.video").split(",")) {
                if (!TextUtils.isEmpty(video) && pkgName.toLowerCase().startsWith(video.toLowerCase().replace("*", ""))) {
                    match = true;
                    break;
                }
            }
        }
        return match;
    }
}
