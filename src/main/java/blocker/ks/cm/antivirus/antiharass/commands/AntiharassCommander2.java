/*
 * Builds a lookup table from integer command codes to invokers for a plugin host. Each invoker
 * casts its positional Object parameters to typed values and forwards them to the SMS message
 * checker, the settings store, the two DND managers (an instance one and a static one in the rule
 * package), the family binding and controller classes, or the stats reporters. The two SMS check
 * commands share one path: build an SmsRequest marked deferred with a callback, run
 * MessageChecker, and, depending on access checks, save the record. Most invokers keep no state;
 * the notification-parsing command keeps the last body and time so it can drop repeats. Several
 * invokers cast without checking length or type and throw on a short or mistyped parameter array.
 */
package blocker.ks.cm.antivirus.antiharass.commands;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alterel.security_cn.cluster.base.PluginInfo;
import com.alterel.security_cn.cluster.spec.BaseCommander;
import com.alterel.security_cn.cluster.spec.CommandInvoker;
import com.alterel.security_cn.cluster.spec.SimpleCommandInvoker;
import com.common.device.BackgroundThread;

import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.com.alterel.security.callblock.smsfirewall.SmsRecordSaver;
import blocker.com.alterel.security.callblock.smsfirewall.check.CheckResult;
import blocker.com.alterel.security.callblock.smsfirewall.check.MessageChecker;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsRequest;
import blocker.com.alterel.security.callblock.smsfirewall.report.SmsAccessGuideReport;
import blocker.com.alterel.security.callblock.smsfirewall.util.SmsPermissionChecker;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antifraud.commands.FraudActiveSwitch;
import blocker.ks.cm.antivirus.antiharass.firewall.CloudRuleUpdater;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.antivirus.dnd.DndManager;
import blocker.ks.cm.antivirus.family.FamilyController;
import blocker.ks.cm.antivirus.family.callback.FamilyBindingManager;
import blocker.ks.cm.antivirus.family.callback.FamilyStatsReporter;
import blocker.ks.cm.antivirus.family.report.FamilyEventReporter;

/**
 * 助手命令处理器
 *
 */
public final class AntiharassCommander2 extends BaseCommander {

    /**
     * Creates a fresh table on each call and fills it with one anonymous invoker per code. The
     * capacity of 2 is only a starting size, since SparseArray grows as entries are added. A put
     * with a key that is already present replaces the earlier invoker.
     */
    @Override
    protected final SparseArray<CommandInvoker> buildFancyCommands() {
        final SparseArray<CommandInvoker> commands = new SparseArray<>(2);
        // Ignores its parameters and returns a new PluginInfo on every call, carrying a fixed
        // plugin code and package name.
        commands.put(2097153, new CommandInvoker() {

            @Override
            public Object invoke(Object... params) {
                PluginInfo info = new PluginInfo();
                info.setPluginCode("10040118070911");
                info.setPackageName("com.cms.plugin.antiharass");
                return info;
            }
        });
        // Expects the address, the content and a Runnable callback, in that order. A shorter array
        // or another type throws before any check runs.
        commands.put(7217252, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {
                String address = (String) params[0];
                String content = (String) params[1];
                Runnable callback = (Runnable) params[2];
                SmsRequest request = new SmsRequest(address, content);
                // The request carries the deferred flag and the callback into MessageChecker, and
                // the CheckResult it returns drives both the save and the pass-on steps below.
                request.deferred = true;
                request.callback = callback;
                CheckResult result = MessageChecker.getInstance()
                    .checkMessage(request);

                // The record is saved only when notification access is reported as needed;
                // otherwise only a debug line is written. The trailing 2 is the one argument that
                // differs from the save made by the notification-parsing command, which passes 1.
                if (SmsAccessChecker.needsNotificationAccess(AntiharassApplication
                        .getContext())) {
                    SmsRecordSaver.addToDb(AntiharassApplication.getContext(), address, content,
                            -1, -1L, 2, result);
                } else {
                    AntiharassLogger.logDebug("SMS-log", "addToDB isNotificationWayAllowed is false  ");
                }
                // The callback runs only for results that are not an intercept type, so an
                // intercepted message is not passed on by this command. A null callback throws
                // only on that path.
                if (!MessageChecker.isInterceptType(result.code)) {
                    callback.run();
                }
            }
        });
        commands.put(7217253, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {
                // Unboxing throws a NullPointerException if the parameter is null.
                int num = (Integer) params[0];
                AntiharassSettings.setIntlHarassTelCount(num);
            }
        });
        commands.put(7217254, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return AntiharassSettings.getSmsBlockNotificationFrom();
            }
        });
        commands.put(7217254, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return AntiharassSettings.getSmsBlockNotificationFrom();
            }
        });
        // These getters take no arguments and return the checker's current flags, boxed as Boolean
        // objects.
        commands.put(7217255, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return MessageChecker.isAntiharassEnabled();
            }
        });
        commands.put(7217256, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return MessageChecker.isBlockEnabled();
            }
        });
        commands.put(7217257, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {
            }
        });
        commands.put(7217258, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {

            }
        });
        // Takes three Byte parameters in order: source, guide type and result. It then builds a
        // second report that also carries the version read from the first one. That second report
        // is the one saved, with false as the second argument.
        commands.put(7217259, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {
                byte source = (Byte) params[0];
                byte guideType = (Byte) params[1];
                byte result = (Byte) params[2];
                SmsAccessGuideReport r = new SmsAccessGuideReport(source, guideType, result);
                CallRecordReporter.saveCallRecord(new SmsAccessGuideReport(
                    r.source, r.guideType, r.result, r.version), false);
            }
        });
        // Applies the same intercept test that 7217252 uses to decide whether to run its callback,
        // so a host can use it to interpret a result code it received. A null parameter throws on
        // unboxing.
        commands.put(7217260, new SimpleCommandInvoker() {
            @Override
            public Object invoke(Object... params) {
                return MessageChecker.isInterceptType(((Integer) params[0]).intValue());
            }
        });
        commands.put(7217261, new SimpleCommandInvoker() {
            @Override
            public void invokeOnly() {
            }
        });
        commands.put(7217262, new SimpleCommandInvoker() {
            @Override
            public void invokeOnly() {
            }
        });
        commands.put(7217263, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return AntiharassSettings.isSmsFirewallChannelId();
            }
        });
        commands.put(7217264, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {
            }
        });
        commands.put(7217265, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return AntiharassSettings.isCallblockContactAuthorizeConfirmed();
            }
        });
        commands.put(7217266, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return AntiharassSettings.isCallblockContactIdentifyEnabled();
            }
        });
        // A null Boolean throws on unboxing, and nothing is stored.
        commands.put(7217267, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {
                AntiharassSettings.setCallblockContactIdentifyEnabled((Boolean) params[0]);
            }
        });
        commands.put(7217268, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return AntiharassSettings.getSmsFirewallSvmRuleVersion();
            }
        });
        commands.put(7217269, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return AntiharassSettings.isDelConfirmRemembered();
            }
        });
        // Calls the static DndManager in the rule package, which is a different class from the
        // imported instance-based DndManager used by the enter, leave and orientation commands.
        commands.put(7217284, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return blocker.ks.cm.antivirus.dnd.rule.DndManager.isDndMainEnabled();
            }
        });
        commands.put(7217289, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return blocker.ks.cm.antivirus.dnd.rule.DndManager.hasInstalledApp();
            }
        });
        commands.put(7217270, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {
                // The security-code switch ends up true only when true is requested and SMS
                // permission is already granted (the host has asked for it, so it is marked as
                // requested); every other case stores false. A null param throws on unboxing.
                if ((Boolean) (params[0])) {
                    if (SmsPermissionChecker.isSmsPermissionGranted(AntiharassApplication.getContext())) {
                        AntiharassSettings.markSmsPermissionRequested();
                        AntiharassSettings.setSecurityCodeSwitchInSetting(true);
                    } else {
                        AntiharassSettings.setSecurityCodeSwitchInSetting(false);
                    }
                } else {
                    AntiharassSettings.setSecurityCodeSwitchInSetting(false);
                }
            }
        });
        commands.put(7217271, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return SmsAccessChecker.needsNotificationAccess(AntiharassApplication.getContext());
            }
        });
        commands.put(7217272, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return AntiharassSettings.isSmsBlockEnabled();
            }
        });
        // This invoker keeps state: lastNotice lives as long as this invoker instance and is
        // shared by every call made through it. Its parameter order (callback, number, body)
        // differs from that of 7217252. It never runs the callback itself and always returns the
        // checker's code as an Integer.
        commands.put(7217273, new SimpleCommandInvoker() {
            private TimestampedValue lastNotice = new TimestampedValue();

            @Override
            public Object invoke(Object... params) {
                Runnable callback = (Runnable) params[0];
                String strPhoneNumber = (String) params[1];
                String strMsgBody = (String) params[2];
                AntiharassLogger.logInfo("SMS-log", "通知栏短信解析"+" phoneNumberOrName: "+strPhoneNumber+" body: "+strMsgBody);
                SmsRequest request = new SmsRequest(strPhoneNumber, strMsgBody);
                request.deferred = true;
                request.callback = callback;
                CheckResult result = MessageChecker.getInstance().checkMessage(request);
                final int iReturnCode = result.code;
                // The record may be saved if either of two conditions holds: SMS authorization is
                // required, or notification access is needed. The log line below prints the
                // negation of the first condition.
                boolean smsReadAllowed = AntiharassHelper.isSmsAuthRequired();
                boolean isCheckSwitch = smsReadAllowed || SmsAccessChecker.needsNotificationAccess(AntiharassApplication.getContext());

                AntiharassLogger.logInfo("SMS-log", "通知栏短信解析结果"+" smsType: " + iReturnCode+" 是否允许通知栏直接拦截加入数据库: " + isCheckSwitch +
                " 是否允许读取通知类短信：" + !smsReadAllowed);
                if (isCheckSwitch) {
                    // The dedup check receives the arrival time on this device, not a time carried
                    // by the notification. A repeat is still checked, and its code is returned;
                    // only the save is skipped.
                    if(!this.isDuplicate(System.currentTimeMillis(), strMsgBody)) {
                        SmsRecordSaver.addToDb(AntiharassApplication.getContext(), strPhoneNumber,
                                strMsgBody, -1, -1L, 1, result);
                    }
                }

                return iReturnCode;
            }

            // Same body within 3 seconds of the last one counts as a repeat
            private synchronized boolean isDuplicate(long notificationPostTime, String newMsgBody) {
                // Example: if the last stored body "abc" was at 10000 and "abc" arrives again at
                // 12500, the difference is 2500, which is at most 3000, so the call is a
                // duplicate. lastNotice is left unchanged, so the window stays anchored at 10000.
                // Another "abc" at 13500 differs by 3500, so it is stored and becomes the new
                // anchor. Because the difference is an absolute value, an earlier clock time also
                // counts. equals is reached only inside the window, so a null body throws only
                // there. The method is synchronized, so concurrent calls check and update the pair
                // as one step.
                if (Math.abs(notificationPostTime - this.lastNotice.timestamp) <= 3000
                        && newMsgBody.equals(this.lastNotice.key)) {
                    return true;
                } else {
                    this.lastNotice.timestamp = notificationPostTime;
                    this.lastNotice.key = newMsgBody;
                    return false;
                }
            }
        });
        commands.put(7217274, new SimpleCommandInvoker() {
            @Override
            public void invokeOnly() {
                AntiharassApplication.onDefendExit();
            }
        });
        commands.put(7217275, new SimpleCommandInvoker() {
            @Override
            public void invokeOnly() {
                CloudRuleUpdater.refreshSmsChannelFlags();
            }
        });
        commands.put(7217276, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return AntiharassSettings.isFirstEnterAntiharassActivity();
            }
        });
        commands.put(7217277, new SimpleCommandInvoker() {
            @Override
            public void invokeOnly() {
            }
        });
        // Forwards only when at least two parameters are present and ignores any extra ones. Each
        // of the first two must be a ComponentName or the cast throws. The leave command below
        // follows the same rule.
        commands.put(7217278, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {
                if (params.length >= 2) {
                    DndManager.getInstance().onEnterApp((ComponentName)params[0],
                            (ComponentName)params[1]);
                }
            }
        });
        commands.put(7217279, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {
                if (params.length >= 2) {
                    DndManager.getInstance().onLeaveApp((ComponentName)params[0],
                            (ComponentName)params[1]);
                }
            }
        });
        // No length guard: an empty array or a null value throws before the manager is reached.
        commands.put(7217280, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {
                DndManager.getInstance().onOrientationChanged(
                        (Integer)params[0]);
            }
        });
        commands.put(7217281, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return DndManager.getInstance().isDndActive();
            }
        });
        // Unboxes the first parameter as an int and returns the manager's boxed answer.
        commands.put(7217282, new SimpleCommandInvoker() {
            @Override
            public Object invoke(Object... params) {
                return DndManager.getInstance().shouldBlockMsg((Integer) params[0]);
            }
        });
        commands.put(7217283, new SimpleCommandInvoker() {
            @Override
            public Object invoke(Object... params) {
                return DndManager.getInstance().handleDndBundle((Bundle) params[0]);
            }
        });
        commands.put(7217292, new SimpleCommandInvoker() {
            @Override
            public Object invoke(Object... params) {
                return DndManager.getInstance().shouldDisableRedPacketRemind();
            }
        });
        commands.put(7217302, new SimpleCommandInvoker() {
            @Override
            public void invokeOnly() {
                AntiharassLogger.logInfo("DND", "免打扰通知取消，清除数据");
                DndManager.getInstance().clearDndRecords();
            }
        });

        //绑定账号
        commands.put(7217304, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {
                // Three parameters mean activity, string and flag, with null passed for the second
                // string. Four parameters supply that string from params[2]. Any other count does
                // nothing.
                if (params.length == 3) {
                    FamilyBindingManager.getInstance().bindAccount((Activity) params[0],
                            (String) params[1], (String) null, (Boolean) params[2]);
                } else if (params.length == 4) {
                    FamilyBindingManager.getInstance().bindAccount((Activity) params[0], (String) params[1],
                            (String) params[2], (Boolean) params[3]);
                }
            }
        });

        commands.put(7213209, new SimpleCommandInvoker() {
            @Override
            public void invokeOnly() {
                FamilyBindingManager.getInstance().dismissDialogs();
            }
        });

        commands.put(7217308, new SimpleCommandInvoker() {
            @Override
            public Object invokeEmptyArgs() {
                return FamilyBindingManager.getInstance().isDialogShowing();
            }
        });

        // 记录家庭账号操作方
        commands.put(7217306, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {
                // Maps the caller type to an operator byte: 1 becomes 7 and 2 becomes 9, each
                // reported with event type 2. Any other type, or an empty array, returns without
                // reporting.
                if (params.length > 0) {
                    int type = (Integer) params[0];
                    byte operator = 0;
                    if (type == 1) {
                        operator = 7;
                    } else if (type == 2) {
                        operator = 9;
                    } else {
                        return;
                    }
                    FamilyEventReporter.reportEvent((byte) 2, operator);
                }
            }
        });
        //刷新免打扰主开关和各个功能开关状态
        commands.put(7217285, new SimpleCommandInvoker() {
            @Override
            public Object invoke(Object... params) {
                // The work is posted to a background thread, and the invoker returns null at once,
                // so the caller gets no result and no ordering with later commands. Inside the
                // task, the switch report is sent first, then the fraud switch refresh, then the
                // family role report.
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each switch is encoded as 1 when enabled and 2 when disabled. For
                        // example, if the main switch is on and the game rule is off, the values
                        // are 1 and 2.
                        byte mainSwitch = blocker.ks.cm.antivirus.dnd.rule.DndManager.isDndMainEnabled() ? (byte) 1 : (byte) 2;
                        byte gameSwitch = blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isEnabled() ? (byte) 1 : (byte) 2;
                        byte callSwitch = blocker.ks.cm.antivirus.dnd.rule.DndManager.getCallRule().isEnabled() ? (byte) 1 : (byte) 2;
                        blocker.ks.cm.antivirus.dnd.rule.DndManager.getNightTimeChecker();
                        // Reads a global preference that defaults to false, so an unset value is
                        // reported as 2.
                        byte nightTimeTimerTask = HostPrefs.getGlobalBoolean("dnd_night_time_enable", false) ? (byte) 1 : (byte) 2;
                        byte sourceType = (byte) blocker.ks.cm.antivirus.dnd.rule.DndManager.getOpenFrom();
                        TelFirewallStats.reportBlockDisturbActive((byte)1, mainSwitch, gameSwitch, callSwitch, nightTimeTimerTask, sourceType);

                        FraudActiveSwitch.refreshState();

                        //重新统计家庭角色
                        FamilyStatsReporter.reportRole();
                    }
                });

                return null;
            }
        });
        //设置开启方式
        commands.put(7217286, new SimpleCommandInvoker() {
            @Override
            public Object invoke(Object... params) {
                // Stores the enter-from value that the switch report above reads back through
                // getOpenFrom. A missing or null parameter throws.
                int enterfrom = (Integer) params[0];
                blocker.ks.cm.antivirus.dnd.rule.DndManager.setDndEnterFrom(enterfrom);
                return null;
            }
        });

        commands.put(7217287, new SimpleCommandInvoker() {
            @Override
            public Object invoke(Object... params) {
                // Returns true only when there are at least two non-null parameters, the first a
                // String and the second a Boolean. The scan receives neither value. A null array,
                // a short array or a wrong type returns false and skips the scan.
                boolean isOK = false;
                if (params != null && params.length >= 2 && params[0] != null && params[1] != null) {
                    if (params[0] instanceof String && params[1] instanceof Boolean) {
                        blocker.ks.cm.antivirus.dnd.rule.DndManager.scanInstalledApps();
                        isOK = true;
                    }
                }
                return isOK;
            }
        });
        commands.put(7217288, new SimpleCommandInvoker() {
            @Override
            public Object invoke(Object... params) {
                // A one-parameter form of the check above: a non-null String first parameter
                // triggers the same scan and returns true.
                boolean isOK = false;
                if (params != null && params.length > 0 && params[0] != null) {
                    if (params[0] instanceof String) {
                        blocker.ks.cm.antivirus.dnd.rule.DndManager.scanInstalledApps();
                        isOK = true;
                    }
                }
                return isOK;
            }
        });
        commands.put(7217290, new SimpleCommandInvoker() {
            @Override
            public Object invoke(Object... params) {
                // A null package name is passed straight through to the settings DndManager.
                String packageName = (String)params[0];
                return blocker.ks.cm.antivirus.dnd.rule.DndManager.isGamePackage(packageName);
            }
        });
        commands.put(7217291, new SimpleCommandInvoker() {
            @Override
            public Object invoke(Object... params) {
                // Same pattern as the game-package lookup: the first parameter is cast to String
                // and passed straight to the static manager.
                String packageName = (String)params[0];
                return blocker.ks.cm.antivirus.dnd.rule.DndManager.isVideoPackage(packageName);
            }
        });
        commands.put(7217303, new SimpleCommandInvoker() {
            @Override
            public void invokeEmptyReturn(Object... params) {
                // Requires at least two parameters: a Context and a Byte type. The cast throws if
                // the second one is not a Byte.
                if (params != null && params.length >= 2) {
                    Context ctx = (Context) params[0];
                    byte type = (Byte) params[1];
                    FamilyController.getInstance();
                    FamilyController.startFamily(ctx, type);
                }
            }
        });
        commands.put(7217307, new SimpleCommandInvoker() {
            @Override
            public Object invoke(Object... params) {

                // Hands the whole parameter array to the controller's dispatch when it holds at
                // least two entries. A null or shorter array returns null without dispatching.
                return params != null && params.length >= 2 ? FamilyController.getInstance().dispatch(params) : null;
            }
        });
        commands.put(7217309, new SimpleCommandInvoker() {
            @Override
            public Object invoke(Object... params) {
                // Returns true only when at least two parameters are present and the looked-up
                // security code is non-empty. TextUtils.isEmpty treats null as empty, so a missing
                // code returns false.
                return params != null && params.length >= 2
                        && !TextUtils.isEmpty(SmsPermissionChecker.getSecurityCode((String) params[0],
                        (String) params[1]));
            }
        });
        // The caller receives the filled table, and each call builds new invoker instances,
        // including a new duplicate-tracking state for 7217273.
        return commands;
    }

}
