/*
 * Scores granted permissions: notification listener 200, the isPermissionSupported check 50, SMS
 * inbox 15, contacts 15 and call log 10. The 80-point stability option is added where
 * isVivoCallRuleSupported is true and isVivoOs2OrLater is false. The constructor fixes the maximum
 * from that device check, and calculateScore writes each part to the ScoreTable before summing
 * them.
 */
package blocker.ks.cm.antivirus.protection.score.rule;

import android.os.Build;

import blocker.com.alterel.security.callblock.controller.CallerLookup2;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.protection.score.ScoreTable;
import com.common.rom.VivoCheck;

/**
 * 权限规则
 * 通知权限 200
 * 悬浮框权限 50
 * 读短信权限 15
 * 读联系人权限 15
 * 读通话记录权限 10
 * 稳定（新版本）权限 80 (vivo)
 */
public class PermScoreRule extends BaseScoreRule {

    /**
     * 防骗机制权限计算评分规则的构造
     * 根据是否支持vivo权限来确定当前版本允许的最高总分
     */
    public PermScoreRule(ScoreTable scoreTable) {
        super(scoreTable);
        int vivoScore = 0;
        if (AntiharassHelper.isVivoCallRuleSupported() && !VivoCheck.isVivoOs2OrLater()) {
            vivoScore = 80;
        }
        // This gives 290 without the stability part and 370 with it.
        maxScore = vivoScore + 200 + 50 + 15 + 15 + 10;
    }

    @Override
    public final void calculateScore() {
        super.calculateScore();

        // Below JELLY_BEAN_MR2 (API 18) the notification part counts as granted.
        boolean isNotificationEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || SmsAccessChecker.isNotificationListenerEnabled();
        scoreCenter.setNotiScore(isNotificationEnabled ? 200 : 0);

        scoreCenter.setFloatWindowScore(isPermissionSupported() ? 50 : 0);

        scoreCenter.setReadSmsScore(AntiharassHelper.hasInboxAccess() ? 15 : 0);

        scoreCenter.setReadContactScore(AntiharassHelper.hasContactsAccess() ? 15 : 0);

        // A connected host answers the call-log check; otherwise the call log is checked locally
        // through CallerLookup2.
        boolean hasCallLog = AntiharassHostApi.isHostConnected() ? AntiharassHostApi.isHostConnectedFor(11) : CallerLookup2.hasCallLog(AntiharassApplication.getContext());
        scoreCenter.setReadCallLogScore(hasCallLog ? 10 : 0);

        // Uses the same device condition as the constructor, so the stability entry is refreshed
        // and counted only where it is part of the maximum.
        if(AntiharassHelper.isVivoCallRuleSupported() && !VivoCheck.isVivoOs2OrLater()) {
            scoreCenter.setStabilityScore(AntiharassHelper.isStabilityOptionEnabled() ? 80 : 0);
        }

        // Example on such a device with everything but the call log: 200 + 50 + 15 + 15 + 0 + 80 =
        // 360, leaving 370 - 360 = 10.
        obtainedScore = scoreCenter.getNotiScore()
                        + scoreCenter.getFloatWindowScore()
                        + scoreCenter.getReadSmsScore()
                        + scoreCenter.getReadContactScore()
                        + scoreCenter.getReadCallLogScore()
                        + (AntiharassHelper.isVivoCallRuleSupported() && !VivoCheck.isVivoOs2OrLater() ? scoreCenter.getStabilityScore() : 0);
        unobtainedScore = maxScore - obtainedScore;

        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "PermScoreRule 权限卡片算分完成 获得分数 => " + obtainedScore + "分 未获得分数 => " + unobtainedScore + "分");
        }
    }

    /**
     * 按系统版本判定该权限是否具备
     */
    public static boolean isPermissionSupported() {
        // Uses <= where calculateScore uses <, so at JELLY_BEAN_MR2 itself this counts as granted
        // without asking SmsAccessChecker.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2 || SmsAccessChecker.hasSmsPermission();
    }

}
