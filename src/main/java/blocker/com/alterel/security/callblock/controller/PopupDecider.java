/*
 * Decides after a call whether to ask the host app to show a call-marking popup, and of which
 * type. process stops at the first gate that fails: known contact, unsupported device, host
 * version, locked screen, or SmsAccessChecker reporting permission. After that, an untagged number
 * leads to type 1, one of three listed tag names to type 2, and any other tag to type 3. Each
 * popup shown records its time and increments its count in AntiharassSettings, which canShowType
 * and isTimeElapsed read back as rate limits.
 */
package blocker.com.alterel.security.callblock.controller;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;

import com.alterel.security_cn.cluster.base.HostInfo;
import com.common.device.SystemProps;
import com.common.rom.MiuiCheck;

public class PopupDecider {
    /**
     * Created eagerly in the static block, so getInstance never returns null.
     */
    private static PopupDecider INSTANCE;
    private final String TAG = PopupDecider.class.getSimpleName();

    /**
     * Overwritten on each process call with a non-empty number, before any gate is checked.
     */
    private String lastNumber;
    private CallerInfo lastCaller;

    public static synchronized PopupDecider getInstance() {
        return INSTANCE;
    }

    private PopupDecider() {

    }

    static {
        INSTANCE = new PopupDecider();
    }


    public final void process(CallerInfo callerInfo) {
        if (callerInfo == null || TextUtils.isEmpty(callerInfo.number)) {
            return;
        }
        lastCaller = callerInfo;
        lastNumber = lastCaller.number;

        if(lastCaller.isKnownContact) {
            log("是手机联系人，不弹窗");
            return;
        }

        //检测机型
        int dev = 1;
        // On MIUI only V8 or V9 passes; any other MIUI version disables the popup.
        if (MiuiCheck.isMiui()) {
            boolean isV8 = MiuiCheck.isMiuiV8Only();
            boolean isV9 = MiuiCheck.isMiuiV9();
            if (!isV8 && !isV9) {
                dev = 0;
            }
            if (dev == 0) {
                log("小米 V8.2 以下机型");
            }
        }
        if (dev != 0) {
            // Huawei is detected from the kernel info or the manufacturer; such devices need API
            // level 25 (Android 7.1) or higher.
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            String kernel = SystemProps.getKernelInfo()[2];
            if (kernel.toLowerCase().contains("huawei")
                    || manufacturer != null && manufacturer.equalsIgnoreCase("huawei")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) { // Android 7.1
                    log("华为 ANDROID 7.1 以下机型");
                    dev = 0;
                }
            }
        }
        if (dev == 0) {
            log("机型条件不符合，不弹窗");
            return;
        }

        //检测宿主
        boolean isNewHost = false;
        HostInfo hostInfo = AntiharassHelper.getHostInfo();
        // Only host version codes strictly above 40071010 pass; a missing HostInfo fails the
        // check.
        if (hostInfo != null && hostInfo.getVersionCode() > 40071010) {
            isNewHost = true;
        }

        if (!isNewHost) {
            log("旧宿主，不弹窗");
            return;
        }

        //检测锁屏
        KeyguardManager km = (KeyguardManager) AntiharassApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // No popup is shown while the keyguard restricts input.
        if(km.inKeyguardRestrictedInputMode()) {
            log("锁屏状态，不弹窗");
            return;
        }

        //检测悬浮窗
        if (SmsAccessChecker.hasSmsPermission()) {
            log("悬浮窗开启，不弹窗");
            return;
        }

        // Reached only when SmsAccessChecker reports no permission; an empty best name means the
        // number carries no tag.
        String tagName = CallerInfo.getBestName(lastCaller);
        log("numberTag: " + tagName);

        if (TextUtils.isEmpty(tagName)) {
            log("号码未标识，checkShowDialogType1()");
            // Type 1 is shown only when canShowType passes, and its count adds to the shared
            // type-1 and type-3 limit of two.
            if (canShowType(1)) {
                //弹窗,  类型1
                AntiharassHostApi.reportHostEvent(1, lastCaller.needsLookup, lastNumber, tagName);
                log("已经正常展示类型1弹窗");
                AntiharassSettings.setCallMarkLastShowTime(1);
                AntiharassSettings.incrementCallMarkTotalShowTimes(1);
            }
        } else {
            boolean needshow = false;
            // Type 2 covers the three listed tag names (advertising sales, suspected fraud,
            // harassment call) and is limited only by 24 hours since the last type-2 popup, with
            // no total cap.
            switch(tagName) {
                case "广告推销":
                case "疑似诈骗":
                case "骚扰电话":
                    needshow = true;
                    break;
            }

            if(needshow) {
                log("号码被标识，checkShowDialogType2()");
                //弹窗, 类型2，时间条件
                log("Type2 lastTime: " + AntiharassSettings.getCallMarkLastShowTime(2));
                // For example, a last type-2 time 25 hours ago gives a difference above 86,400,000
                // ms and the popup is shown; exactly 24 hours is not enough.
                if(isTimeElapsed(AntiharassSettings.getCallMarkLastShowTime(2), 24)) {
                    AntiharassHostApi.reportHostEvent(2, lastCaller.needsLookup, lastNumber, tagName);
                    log("已经正常展示类型2弹窗");
                    AntiharassSettings.setCallMarkLastShowTime(2);
                    AntiharassSettings.incrementCallMarkTotalShowTimes(2);
                }
            } else {
                log("号码被标识，checkShowDialogType3()");
                //弹窗,  类型3
                if (canShowType(3)) {
                    AntiharassHostApi.reportHostEvent(3, lastCaller.needsLookup, lastNumber, tagName);
                    log("已经正常展示类型3弹窗");
                    AntiharassSettings.setCallMarkLastShowTime(3);
                    AntiharassSettings.incrementCallMarkTotalShowTimes(3);
                }

            }
        }
    }


    /**
     * type is used only in log messages. Passing requires more than seven days since the last
     * popup of each of the three types, and fewer than two type-1 and type-3 showings combined.
     * One recorded type-1 and one type-3 popup give a sum of 2 and block both types.
     */
    private boolean canShowType(int type) {
        boolean canShow = false;
        //类型1-7天内未展示
        if (!isTimeElapsed(AntiharassSettings.getCallMarkLastShowTime(1), 7*24)) {
            log(("[" + type + "]: " + "类型1弹窗7天内未展示，") + "条件不符合");
        } else if (!isTimeElapsed(AntiharassSettings.getCallMarkLastShowTime(2), 7*24)) {
            log(("[" + type + "]: " + "类型2弹窗7天内未展示，") + "条件不符合");
        } else if (!isTimeElapsed(AntiharassSettings.getCallMarkLastShowTime(3), 7*24)) {
            log(("[" + type + "]: " + "类型3弹窗7天内未展示，") + "条件不符合");
        } else if (AntiharassSettings.getCallMarkTotalShowTimes(1) + AntiharassSettings.getCallMarkTotalShowTimes(3) >= 2) {
            log(("[" + type + "]: " + "类型1、3弹窗累计展示次数小于2，") + "条件不符合");
        } else {
            canShow = true;
        }

        return canShow;
    }





    /**
     * Compares in milliseconds and strictly: the threshold is 86,400,000 for 24 hours and
     * 604,800,000 for 168 hours, and the long literal keeps the product in long range. The logged
     * value is in whole hours, rounded toward zero.
     */
    private boolean isTimeElapsed(long lastTime, int hours) {
        //lastTime: millis
        final long curTime = System.currentTimeMillis();
        final long diffTime = curTime - lastTime;

        final long diffHour = diffTime/(3600*1000);

        log("diffTime: " + diffHour);

        if (diffTime > hours * 3600000L) {
            return true;
        }

        return false;
    }

    /**
     * Writes to AntiharassLogger only when info logging is enabled.
     */
    private void log(String message) {
        if(AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo(TAG, message);
        }
    }
}
