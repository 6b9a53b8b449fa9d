/*
 * Stores one do-not-disturb rule set in global preferences under a key prefix and decides whether
 * a package should be blocked. A package is blocked when it prefix-matches the user's added list
 * or the built-in package list and does not match the removed list, so removals override both. The
 * added and removed lists persist as one semicolon-joined string each and are reloaded on every
 * read; subclasses supply the built-in list and may change defaults.
 */
package blocker.ks.cm.antivirus.dnd.rule;

import android.text.TextUtils;

import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DndRule {

    /**
     * Prepended to every preference key, so each rule subclass keeps separate settings.
     */
    private String keyPrefix;

    DndRule(String _keyPrefix) {
        keyPrefix = _keyPrefix;
    }

    public boolean isEnabled() {
        return HostPrefs.getGlobalBoolean(keyPrefix + "enable", true);
    }

    public void setEnabled(boolean enabled) {
        HostPrefs.setGlobalBoolean(keyPrefix + "enable", enabled);

        // Disabling the rule also turns off message-notification and call blocking; enabling
        // leaves both as they were.
        if (!enabled) {
            setBlockMsgNotification(false);
            setBlockPhoneCall(false);
        }
    }

    public String[] getPackageList() {
        // The base rule has no built-in list; null makes matchesAnyArray return false, leaving
        // only the added list to match.
        return null;
    }

    /**
     * Makes the same decision as shouldBlock, but on lists the caller has already loaded, so no
     * preferences are read.
     */
    public boolean isInRules(String pkg, List<String> addList, List<String> rmList, String[] pkgList) {
        boolean ret = false;
        if (matchesAny(addList, pkg) && !matchesAny(rmList, pkg)) {
            ret = true;
        }

        if (!ret && matchesAnyArray(pkgList, pkg) && !matchesAny(rmList, pkg)) {
            ret = true;
        }
        return ret;
    }

    /**
     * 检测该package是否在过滤列表中
     * 只按照用户修改后的，或者时内置的规则来进行判断，如果命中就会阻拦。
     * 本方法不会跟当前选择的状态进行判断
     *
     * @param packageName 包名
     * @return 如果应该阻拦，返回true，否则返回false
     */
    public boolean shouldBlock(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        boolean ret = false;

        // The removed list is loaded once and checked in both branches, so a removal vetoes a
        // match from either source.
        List<String> rmList = getRemovedApps();
        if (matchesAny(getAddedApps(), packageName) && !matchesAny(rmList, packageName)) {
            ret = true;
        }

        if (!ret && matchesAnyArray(getPackageList(), packageName) && !matchesAny(rmList, packageName)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Case-insensitive prefix match in which every '*' is stripped from the rule, e.g. rule
     * "Com.QiYi*" becomes "com.qiyi" and matches "com.qiyi.video"; a rule without '*' also matches
     * any package starting with it, and empty rules are skipped.
     */
    public boolean matchesAny(List<String> matches, String pkg) {
        if (TextUtils.isEmpty(pkg) || matches == null || matches.size() == 0)
            return false;

        for (String rule : matches) {
            if (!TextUtils.isEmpty(rule)) {
                rule = rule.toLowerCase();
                rule = rule.replace("*", "");
                if (pkg.toLowerCase().startsWith(rule)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Array counterpart of matchesAny, with the same prefix and '*' handling.
     */
    public boolean matchesAnyArray(String[] matches, String pkg) {
        if (TextUtils.isEmpty(pkg) || matches == null || matches.length == 0)
            return false;

        for (String rule : matches) {
            if (!TextUtils.isEmpty(rule)) {
                rule = rule.toLowerCase();
                rule = rule.replace("*", "");
                if (pkg.toLowerCase().startsWith(rule)) {
                    return true;
                }
            }
        }

        return false;
    }

    public List<String> getAddedApps() {
        return loadList("added_app");
    }

    public List<String> getRemovedApps() {
        return loadList("removed_app");
    }

    public void addAddedApp(String pkg) {
        addToList("added_app", pkg);
    }

    public void addRemovedApp(String pkg) {
        addToList("removed_app", pkg);
    }

    public void removeAddedApp(String pkg) {
        removeFromList("added_app", pkg);
    }

    public void removeRemovedApp(String pkg) {
        removeFromList("removed_app", pkg);
    }

    private List<String> loadList(String key) {
        key = keyPrefix + key;
        String line = HostPrefs.getGlobalString(key, "");
        return splitList(line);
    }

    /**
     * Duplicates are ignored, and the preference is rewritten only when the list actually changes.
     */
    private void addToList(String key, String value) {
        List<String> list = loadList(key);
        if (!list.contains(value)) {
            list.add(value);
            HostPrefs.setGlobalString(keyPrefix + key, joinList(list));
        }
    }

    /**
     * Removes only the first equal entry and writes back only if one was found.
     */
    private void removeFromList(String key, String value) {
        List<String> list = loadList(key);
        if (list.remove(value)) {
            HostPrefs.setGlobalString(keyPrefix + key, joinList(list));
        }
    }

    /**
     * Each non-empty entry is followed by ';', e.g. [a, b] becomes "a;b;".
     */
    private static String joinList(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String str : list) {
            if (str != null && !str.isEmpty()) {
                sb.append(str + ";");
            }
        }

        return sb.toString();
    }

    /**
     * Drops the empty pieces from split, so a trailing ';' or an unset preference adds no entries.
     */
    private static List<String> splitList(String str) {
        List<String> ret = new ArrayList<>();
        String[] arr = str.split(";");
        for (String line : arr) {
            if (line != null && !line.isEmpty()) {
                ret.add(line);
            }
        }
        return ret;
    }

    public boolean isBlockMsgNotification() {
        return HostPrefs.getGlobalBoolean(keyPrefix + "block_msg_notification", true);
    }

    public void setBlockMsgNotification(boolean enabled) {
        HostPrefs.setGlobalBoolean(keyPrefix + "block_msg_notification", enabled);
    }

    public boolean isBlockImportantMsg() {
        return HostPrefs.getGlobalBoolean(keyPrefix + "block_important_msg", false);
    }

    public void setBlockImportantMsg(boolean enabled) {
        HostPrefs.setGlobalBoolean(keyPrefix + "block_important_msg", enabled);
    }

    public boolean isBlockPhoneCall() {
        return HostPrefs.getGlobalBoolean(keyPrefix + "block_phone_call", true);
    }

    public void setBlockPhoneCall(boolean enabled) {
        HostPrefs.setGlobalBoolean(keyPrefix + "block_phone_call", enabled);
    }

    public boolean isBlockContactPhoneCall() {
        return HostPrefs.getGlobalBoolean(keyPrefix + "block_contact_phone_call", true);
    }

    public void setBlockContactPhoneCall(boolean enabled) {
        HostPrefs.setGlobalBoolean(keyPrefix + "block_contact_phone_call", enabled);
    }

}
