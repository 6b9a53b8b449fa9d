/*
 * Decides whether the incoming-call tagging popup may appear, and passes user tags on to the
 * record updater. checkIncomingCall reads the caller lookup, the daily popup counters in
 * AntiharassSettings and the stored call record, and returns a CheckResult whose item
 * CallBlockPopup later updates and saves. The popup writes the counters that this check reads. The
 * other methods only delegate to CallRecordUpdater.
 */
package blocker.com.alterel.security.callblock.telfirewall.check;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.config.DateFormatUtil;
import blocker.com.alterel.security.callblock.controller.CallBlockHelper;
import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.telfirewall.check.popup.CheckResult;
import blocker.com.alterel.security.callblock.telfirewall.update.CallRecordUpdater;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 电话防火墙检查逻辑
 */
public final class CallCheckManager {

    /**
     * Supplies the instance built by create(); every method here is static and the class has no
     * instance fields, so the instance carries no state.
     */
    private static com.common.LazyValue<CallCheckManager> instanceHolder
            = new com.common.LazyValue<CallCheckManager>() {
        @Override
        protected final CallCheckManager create() {
            return new CallCheckManager();
        }
    };

    public static CallCheckManager getInstance() {
        return instanceHolder.getValue();
    }


    public static CheckResult checkIncomingCall(String number, String name, String clcn) {
        CheckResult result = new CheckResult();

        CallerInfo callerInfo = CallBlockHelper.queryCaller(number);
        // A caller that already has a cloud tag name needs no user tag, so the popup is refused
        // before any counter is read or reset.
        if (callerInfo != null && (!callerInfo.cloudTagName.isEmpty())) {
            result.shouldShow = false;
            return result;
        }

        long lastShowTime = AntiharassSettings.getLastPopTagTime();

        //判断是否同一天
        Date lastDate = new Date(lastShowTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dayStr1 = sdf.format(lastDate);
        String dayStr2 = DateFormatUtil.formatNow("yyyy-MM-dd");
        // Both dates are rendered as yyyy-MM-dd text and compared as strings. On the same day
        // counts 0 to 3 pass, so four popups show and the fifth check, seeing 4, is refused. On a
        // new day the count is reset to 0 here, before showFor increments it.
        if (dayStr1.equals(dayStr2)) {
            //同一天
            int popCount = AntiharassSettings.getPopTagCount();
            //最大显示次数
            if (popCount > 3) {
                result.shouldShow = false;
                return result;
            }
        } else {
            //非同一天，从零开始
            AntiharassSettings.setPopTagCount(0);
        }

        // 判断数据库和兜底云标记

        CallLogDataStore.getInstance();
        CallItemInfo item = CallLogDataStore.getCallByNumber(number);

        if (item == null) {
            // 数据库中不存在
            item = new CallItemInfo();

        }
        // The record, whether stored or new, gets the current call's details before the remaining
        // checks; the popup stores callType 1 as its bean's record tag.
        item.number = number;
        item.name = name;
        item.location = clcn;
        item.callType = 1;

        if (TextUtils.isEmpty(clcn)) {
            item.numberType = 4;
        } else {
            item.numberType = 0;
        }

        // Counts 0, 1 and 2 pass, so one number can trigger the popup three times; showFor raises
        // callCount after each showing.
        if (item.callCount > 2) {
            // 拒绝已经显示过3次
            result.shouldShow = false;
            return result;
        }
        if (!SmsAccessChecker.hasContacts(AntiharassApplication.getContext())) {
            // 没有通讯录权限
            result.shouldShow = false;
            return result;
        }
        // A non-empty markStr means a tag is already stored, such as one written by
        // CallRecordUpdater.updateCallItem after the user picked a tag.
        if (!TextUtils.isEmpty(item.markStr)) {
            // 已经有云标记
            result.shouldShow = false;
            return result;
        }

        result.shouldShow = true;
        result.item = item;

        return result;
    }

    /**
     * 电话防火墙上传云端并更新改号码记录
     */
    public static void updateAndReport(blocker.com.alterel.security.callblock.telfirewall.bean.CallerInfo2 callerInfo) {
        CallRecordUpdater.updateCallItem(callerInfo);

        CallRecordUpdater.reportToCloud(callerInfo);
    }


    /**
     * 电话防火墙上传云端
     */
    public static void reportToCloud(blocker.com.alterel.security.callblock.telfirewall.bean.CallerInfo2 callerInfo) {
        CallRecordUpdater.reportToCloud(callerInfo);
    }

    public static void setFlagged(final String number, final boolean blocked){
        CallRecordUpdater.setFlagged(number, blocked);
    }
}
