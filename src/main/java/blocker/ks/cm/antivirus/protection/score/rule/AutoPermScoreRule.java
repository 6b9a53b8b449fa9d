/*
 * Scores the stability option at 80 points when isAutoStartAvailable is false, sharing the
 * ScoreTable's stability entry with PermScoreRule; when the check is true the rule scores 0 out of
 * 0.
 */
package blocker.ks.cm.antivirus.protection.score.rule;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.protection.score.ScoreTable;
import com.common.rom.VivoCheck;

/**
 * 稳定（老版本）/自启动权限评分规则
 * 稳定（老版本）/自启动 80
 */
public class AutoPermScoreRule extends BaseScoreRule {

    public AutoPermScoreRule(ScoreTable scoreTable) {
        super(scoreTable);
        // The check is evaluated here for the maximum and again on every calculateScore call for
        // the obtained part.
        maxScore = isAutoStartAvailable() ? 0 : 80;
    }

    @Override
    public final void calculateScore() {
        super.calculateScore();

        if (!isAutoStartAvailable()) {
            // Refreshes the shared stability entry: 80 when the option is enabled, 0 otherwise.
            scoreCenter.setStabilityScore(AntiharassHelper.isStabilityOptionEnabled() ? 80 : 0);
        }

        obtainedScore = !isAutoStartAvailable() ? scoreCenter.getStabilityScore() : 0;
        // Example with the option off and auto-start unavailable: 80 - 0 = 80 left to gain.
        unobtainedScore = maxScore - obtainedScore;

        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "AutoPermScoreRule 自启动卡片算分完成 获得分数 => " + obtainedScore + "分 未获得的分数 => " + unobtainedScore + "分");
        }
    }

    /**
     * 判断自启动权限的规则选择
     */
    private static boolean isAutoStartAvailable() {
        return AntiharassHelper.isHostVersionAtLeast40191000()
                && AntiharassHostApi.isHostActiveNow()
                && !VivoCheck.isVivoOs2OrLater();
    }

}
