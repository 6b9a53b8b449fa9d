/*
 * Scores three feature switches at 2 points each, for a maximum of 6: notification anti-disturb,
 * do-not-disturb and family protection. calculateScore writes each part to the ScoreTable and then
 * sums the stored parts, so the totals come from what the table holds.
 */
package blocker.ks.cm.antivirus.protection.score.rule;

import android.os.Build;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.dnd.rule.DndManager;
import blocker.ks.cm.antivirus.family.FamilyController;
import blocker.ks.cm.antivirus.protection.score.ScoreTable;

/**
 * 功能类卡片评分规则
 * 防通知打扰 2分
 * 免打扰 2分
 * 家人防护 2分
 */
public class FuncScoreRule extends BaseScoreRule {

    public FuncScoreRule(ScoreTable scoreTable) {
        super(scoreTable);
        maxScore = 6;
        // Seeds the total from parts already in the table, so getObtainedScore has a value before
        // the first calculateScore.
        obtainedScore = scoreCenter.getAntiDisturbScore() + scoreCenter.getDndScore() + scoreCenter.getFamilyProtectionScore();
    }

    @Override
    public final void calculateScore() {
        super.calculateScore();
        // 判断防通知打扰是否开启
        final boolean appAntiDisturb = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || AntiharassHostApi.isNotificationDisturbEnabled());
        int antiDisturbScore = appAntiDisturb ? 2 : 0;
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "FuncScoreRule " + "防通知打扰功能获得 => 分");
        }
        scoreCenter.setAntiDisturbScore(antiDisturbScore);

        // Also counts as on when DndManager reports the feature as unsupported.
        boolean isDndEnabled = !DndManager.isFeatureV40101Supported() || DndManager.isDndMainEnabled();
        int dndScore = isDndEnabled ? 2 : 0;
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "FuncScoreRule " + "免打扰功能获得 => 分");
        }
        scoreCenter.setDndScore(dndScore);

        int familyProtectionScore = FamilyController.hasBoundFamily() ? 2 : 0;
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "FuncScoreRule " + "家人防护功能获得 => " + familyProtectionScore + "分");
        }
        scoreCenter.setFamilyProtectionScore(familyProtectionScore);

        obtainedScore = scoreCenter.getAntiDisturbScore() + scoreCenter.getDndScore() + scoreCenter.getFamilyProtectionScore();
        // Example: anti-disturb and DND on and no bound family gives 2 + 2 + 0 = 4 obtained and 6
        // - 4 = 2 unobtained.
        unobtainedScore = maxScore - obtainedScore;

        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "FuncScoreRule " + "功能卡片算分完成"
                    + " 获得分数 => " + obtainedScore + "分 未获得分数 => " + unobtainedScore + "分");
        }
    }
}
