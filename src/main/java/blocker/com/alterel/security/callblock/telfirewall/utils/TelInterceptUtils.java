package blocker.com.alterel.security.callblock.telfirewall.utils;

import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallerInfo2;
import blocker.com.alterel.security.callblock.telfirewall.bean.MarkNumberInfo;
import blocker.com.alterel.security.callblock.telfirewall.update.CallRecordUpdater;

/**
 * The tag-popup side of the call firewall on top of CallRecordUpdater: a mark's label is the tag
 * name kept in the call log and user_tags and reported to the number-query server.
 */
public final class TelInterceptUtils {

    private TelInterceptUtils() {
    }

    /** Keeps the mark as the user's tag for the number and reports it to the server. */
    public static void reportMark(MarkNumberInfo info) {
        if (info != null) {
            CallRecordUpdater.reportToCloud(toCallerInfo(info));
        }
    }

    /** Writes the mark into the number's call-log row, if there is one. */
    public static void updateCallLogMark(MarkNumberInfo info) {
        if (info != null) {
            CallRecordUpdater.updateCallItem(toCallerInfo(info));
        }
    }

    private static CallerInfo2 toCallerInfo(MarkNumberInfo info) {
        CallerInfo2 caller = new CallerInfo2();
        caller.name = info.label;
        caller.number = info.number;
        // CallerInfo2.tag carries the location, which the call-log row keeps.
        CallItemInfo item = CallLogDataStore.getCallByNumber(info.number);
        caller.tag = item != null ? item.location : null;
        return caller;
    }
}
