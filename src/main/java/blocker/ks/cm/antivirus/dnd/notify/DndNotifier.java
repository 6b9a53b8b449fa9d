/*
 * Reports do-not-disturb events to TelFirewallStats.reportBlockProcess as a mode type, a phone
 * string and a status byte. Mode values are first mapped to a mode type by toModeType. Blocked and
 * skipped notices and notifyModeChange send four zero counts, while the other reports go through
 * report(), which adds the counts held by DndManager's store. startMode and startSpecialMode also
 * save the mode type in DndSpPrefs, and notifyCurrentMode later reads that same preference key
 * back.
 */
package blocker.ks.cm.antivirus.dnd.notify;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.antivirus.dnd.DndManager;
import blocker.ks.cm.antivirus.dnd.bean.MsgCount;
import blocker.ks.cm.antivirus.dnd.prefs.DndSpPrefs;
import blocker.ks.cm.antivirus.dnd.prefs.PrefsStore;

public final class DndNotifier {
    public static void addBlockedNotice(int mode, String phone) {
        // Status 1 is sent with all four counts fixed at zero, unlike addInterceptNotice, which
        // reads the live counts.
        TelFirewallStats.reportBlockProcess(toModeType(mode), phone, (byte) 1, 0, 0, 0, 0);
    }

    public static void addInterceptNotice(int mode, String phone) {
        report(toModeType(mode), phone, (byte) 2);
    }

    public static void addSkippedNotice(int mode, String phone) {
        TelFirewallStats.reportBlockProcess(toModeType(mode), phone, (byte) 3, 0, 0, 0, 0);
    }

    public static void startMode(int mode) {
        // Stores the mapped type rather than the raw mode, so mode 4 is saved as 3;
        // notifyCurrentMode reports this value later.
        DndSpPrefs.setModeExitNotify(toModeType(mode));
        report(toModeType(mode), "0", (byte) 4);
    }

    public static void startSpecialMode(int mode) {
        DndSpPrefs.setModeExitNotify(toModeType(mode));
        report(toModeType(mode), "0", (byte) 11);
    }

    public static void notifyModeChange(byte status) {
        TelFirewallStats.reportBlockProcess((byte) 0, "0", status, 0, 0, 0, 0);
    }

    public static void notifyCurrentMode(byte status) {
        // Reads the type saved by startMode or startSpecialMode; PrefsStore.getInt returns 0 when
        // nothing was saved, which is the same type toModeType gives for an unknown mode.
        report((byte) PrefsStore.getInstance().getInt("dnd_sp_file", "mode_exit_show_notify_and_window"), "0", status);
    }

    // Maps a mode value (1, 2, 4) to the reported mode type (1, 2, 3); anything else is 0.
    private static byte toModeType(int mode) {
        byte modeType = 0;
        switch (mode) {
            case 1:
                modeType = 1;
                break;
            case 2:
                modeType = 2;
                break;
            case 4:
                modeType = 3;
                break;
        }
        return modeType;
    }

    /**
     * The counts are fetched on every call, so each report carries the totals held at that moment.
     */
    private static void report(byte modeType, String phone, byte status) {
        MsgCount msgCount = DndManager.getInstance().getDndStore().getCounts();
        TelFirewallStats.reportBlockProcess(modeType, phone, status, msgCount.telCount, msgCount.smsCount, msgCount.notifyCount, msgCount.msgCount);
    }
}
