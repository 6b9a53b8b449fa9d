package blocker.ks.cm.antivirus.antifraud;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import blocker.com.alterel.security.executor.AppExecutors;
import blocker.com.alterel.security.executor.TaskPurpose;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antifraud.accusation.AntifraudWindow;
import blocker.ks.cm.antivirus.antifraud.commands.FraudMessageReport;
import blocker.ks.cm.antivirus.antifraud.db.IMRulesFileDB;
import blocker.ks.cm.antivirus.antifraud.list.AntiFraudDatabase;
import blocker.ks.cm.antivirus.antifraud.matcher.FraudRuleMatcher;
import blocker.ks.cm.antivirus.antifraud.matcher.ReportMsgFilter;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.family.msgtransfer.MsgTransferManager;
import blocker.ks.cm.antivirus.protection.ProtectionPrefs;
import blocker.ks.cm.antivirus.security.RsaEncryptor;

import com.alterel.notification.bean.ExpandDetailInfo;

import java.security.PublicKey;

/**
 * Takes the notifications that the host hands to NotificationInterceptListener. The chat text is
 * matched against the fraud rules (FraudRuleMatcher, minus the user's white rules in
 * rules_file.db). A hit is kept in anti_fraud_msg_list, forwarded to the family guard, reported
 * and shown in AntifraudWindow. Text without a hit goes to ReportMsgFilter, whose result is
 * reported.
 */
public final class FraudNotificationHandler {
    private static final String TAG = "Fraud";
    private static FraudNotificationHandler instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ReportMsgFilter reportFilter = new ReportMsgFilter();
    private PublicKey publicKey;

    private FraudNotificationHandler() {
    }

    public static synchronized FraudNotificationHandler getInstance() {
        if (instance == null) {
            instance = new FraudNotificationHandler();
        }
        return instance;
    }

    /**
     * Reads the notification on the calling thread and matches it on the disk executor.
     */
    public final void onNotification(StatusBarNotification sbn) {
        final ExpandDetailInfo info = toDetailInfo(sbn);
        if (info == null) {
            return;
        }
        AppExecutors.getExecutor(TaskPurpose.DISK_IO).execute(new Runnable() {
            @Override
            public void run() {
                check(info);
            }
        });
    }

    /**
     * Matches one chat message and returns the kept record, or null when the anti-fraud switch is
     * off or no rule hits.
     */
    public final AntiFraudInfo check(ExpandDetailInfo info) {
        if (!HostPrefs.getGlobalBoolean("key_anti_fraud_enable", true)) {
            return null;
        }
        FraudRuleMatcher matcher = FraudRuleMatcher.getInstance();
        matcher.setWhiteRules(IMRulesFileDB.getInstance().getWhiteRules());
        final AntiFraudInfo record = (AntiFraudInfo) matcher.match(info);
        if (record == null) {
            AntiFraudInfo report = (AntiFraudInfo) reportFilter.match(info);
            if (report != null) {
                FraudMessageReport.reportMessage(report, getPublicKey());
            }
            return null;
        }
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo(TAG, "keep fraud message: " + record);
        }
        AntiFraudDatabase.getInstance().save(record);
        FraudMessageReport.reportMessage(record, getPublicKey());
        MsgTransferManager.getInstance().sendImsData(record);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new AntifraudWindow(AntiharassApplication.getContext()).setRecord(record).show();
            }
        });
        return record;
    }

    /**
     * The user opened the rule's article from the window: it counts as an article read.
     */
    public static void markClicked(AntiFraudInfo record) {
        if (record != null) {
            ProtectionPrefs.incrementArticleClickCount();
        }
    }

    private synchronized PublicKey getPublicKey() {
        if (publicKey == null) {
            publicKey = RsaEncryptor.loadPublicKey(AntiharassApplication.getContext());
        }
        return publicKey;
    }

    /**
     * The chat parts of a posted notification: title as the chat name, text as the message. A
     * notification without text gives null.
     */
    private static ExpandDetailInfo toDetailInfo(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (notification == null) {
            return null;
        }
        Bundle extras = notification.extras;
        CharSequence title = extras != null ? extras.getCharSequence(Notification.EXTRA_TITLE) : null;
        CharSequence text = extras != null ? extras.getCharSequence(Notification.EXTRA_TEXT) : null;
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Context context = AntiharassApplication.getContext();
        ExpandDetailInfo info = new ExpandDetailInfo(context);
        String name = title != null ? title.toString() : "";
        info.setPackageName(sbn.getPackageName());
        info.setPostTime(sbn.getPostTime());
        info.setChatName(name);
        info.setUserName(name);
        info.setChatContent(text.toString());
        info.setTickerText(TextUtils.isEmpty(notification.tickerText)
                ? text.toString() : notification.tickerText.toString());
        return info;
    }
}
