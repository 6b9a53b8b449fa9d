/*
 * Scores the anti-fraud article card from how the user has read pushed articles. calculateScore
 * starts from the article score stored in the ScoreTable and sets the points still to gain from
 * the card's visibility and click count. scanArticleDB then walks rows of PushArticleInfoDB after
 * a position saved in ProtectionPrefs and adjusts the score. The result is clamped to -20..60 and
 * written back. On hosts where isHostVersionBelow40191000 is true the card is pinned at 10 points
 * and the table is not read.
 */
package blocker.ks.cm.antivirus.protection.score.rule;

import java.util.List;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.protection.ProtectionPrefs;
import blocker.ks.cm.antivirus.protection.ProtectiveAbilityManager;
import blocker.ks.cm.antivirus.protection.card.VisibilityCheck;
import blocker.ks.cm.antivirus.protection.score.ScoreTable;

/**
 * 防骗文章卡片评分规则
 * 防骗文章 60
 */
public class ArticleScoreRule extends BaseScoreRule {

    public ArticleScoreRule(ScoreTable scoreStrategy) {
        super(scoreStrategy);
    }

    /**
     * Fetched from ProtectiveAbilityManager on the first scan and reused on later scans.
     */
    private PushArticleInfoDB articleDB;

    @Override
    public final void calculateScore() {
        super.calculateScore();
        // Starts from the score stored by the previous run, so read rewards and unread penalties
        // build up across runs.
        obtainedScore = scoreCenter.getAntiFraudArticleScore();

        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "ArticleScoreRule 防骗文章卡片开始算分，当前已经获得的分数 => " + obtainedScore + "分");
        }

        // On such hosts the card gets 10 obtained and 0 unobtained, and that 10 is stored back.
        if (AntiharassHelper.isHostVersionBelow40191000()) {
            obtainedScore = 10;
            unobtainedScore = 0;
        } else {
            VisibilityCheck cardStateListener = ProtectiveAbilityManager.getInstance().getListener();
            // Points are offered only while the listener exists and reports visible: 10 if the
            // article card was never clicked, 5 once it has been, otherwise 0.
            if (null != cardStateListener && cardStateListener.isVisible()) {
                if (ProtectionPrefs.getArticleClickCount() == 0) {
                    unobtainedScore = 10;
                } else {
                    unobtainedScore = 5;
                }

                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("Score", "ArticleScoreRule 提分界面防骗文章卡片是否显示 => true mUnObtainTotalScore => " + unobtainedScore);
                }
            } else {

                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("Score", "ArticleScoreRule 提分界面防骗文章卡片是否显示 => false cardStateListener => " + cardStateListener);
                }

                unobtainedScore = 0;
            }

            // The scan runs before the clamp, so a scan that would go past 60 or below -20 is cut
            // to that bound.
            scanArticleDB();

            // Reaching the 60 ceiling also clears unobtainedScore, while the -20 floor leaves it
            // as set above.
            if (obtainedScore >= 60) {

                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("Score", "ArticleScoreRule 阅读文章总分" + obtainedScore + "已达最大值60");
                }

                obtainedScore = 60;
                unobtainedScore = 0;
            } else if (obtainedScore <= -20) {
                obtainedScore = -20;

                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("Score", "ArticleScoreRule 阅读文章总分" + obtainedScore + "已达最小值-20");
                }
            }
        }

        // Runs on both branches, so the ScoreTable holds the pinned or clamped value for the next
        // run.
        scoreCenter.setAntiFraudArticleScore(obtainedScore);
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "ArticleScoreRule 评分卡片算分完成 获得分数 => " + obtainedScore + "分 未获得的分数 => " + unobtainedScore + "分");
        }
    }

    /**
     * Returns the field as calculateScore left it. Unlike BaseScoreRule it does not replace 0 with
     * maxScore minus obtained, which here would be negative because maxScore stays 0.
     */
    @Override
    public final int getUnobtainedScore() {
        return unobtainedScore;
    }

    @Override
    public final int getObtainedScore() {
        return super.getObtainedScore();
    }

    /**
     * Writes straight to the ScoreTable under this key; obtainedScore itself is unchanged until
     * calculateScore runs again.
     */
    @Override
    public final void addScore(int score) {
        scoreCenter.addScore("key_score_anti_fraud_article", score);
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "ArticleScoreRule 加" + score + "分");
        }
    }

    /**
     * 从数据库中获取阅读的文章数据并进行相关的分数计算
     * 读了一篇文章加5分；累计5篇未读减5分
     */
    private void scanArticleDB() {

        ProtectionPrefs.markFirstUseScore();

        if (null == articleDB) {
            articleDB = ProtectiveAbilityManager.getInstance().getArticleDb();
        }

        // 读取上一次分数计算中读到的文章DB的位置，如果没有则-1
        int lastArticleIndex = ProtectionPrefs.getLastArticleIndex();
        // 如果没有存储哪条文章，就从数据库的最后一条开始
        if (lastArticleIndex == -1) {
            // With no saved position the scan starts at the newest row. For a last id of 37 the
            // index becomes 36, and getArticlesAfter(36) returns only row 37; an empty table keeps
            // -1.
            lastArticleIndex = articleDB.getLastArticleIndex();
            if (lastArticleIndex != -1) {
                // 因为下面从读库的index算起，所以要-1
                lastArticleIndex--;
            }
        }

        // 读取该位置之后的所有文章
        List<Article> articles = articleDB.getArticlesAfter(lastArticleIndex);

        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "ArticleScoreRule 开始计算分数的文章ID => " + (lastArticleIndex + 1) + " articles => " + articles);
        }

        if (articles.size() == 0) {
            return;
        }

        // 未读文章的累计数目
        int accumulateUnreadArticleCount = 0;
        // 用于保存进度的文章位置
        int leastArticleIndex = 0;
        // Example from a saved 9 with rows 10-13 unread and row 14 read: row 14 meets a count of
        // 4, earns nothing and saves 14. If rows 10-14 are all unread, the fifth deducts 5 and
        // saves 13, so row 14 is scanned again next run. Unread rows after the last save stay
        // unsaved and are rescanned.
        for (Article article : articles) {
            // 如果当前读到的文章是已读
            if (article.isRead) {
                // 更新用来保存进度的文章所在数据库位置
                leastArticleIndex = article.articleIndex;
                // 如果上一次打断了连续未读的数目为4篇
                if (accumulateUnreadArticleCount == 4) {
                    // 上一次连续4篇未读的-5分与当前的+5分抵消，分数不变
                    accumulateUnreadArticleCount = 0;

                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Score", "ArticleScoreRule scanArticleDB 上一次连续累计 4 篇文章未读-5分与当前+5分抵消，本次不加分 当前位置Id => " + leastArticleIndex);
                    }
                } else if (!ProtectionPrefs.isFirstUseScore()) {
                    obtainedScore += 5;

                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Score", "ArticleScoreRule scanArticleDB 加5分 mObtainTotalScore => "
                                + obtainedScore + " article => " + articles);
                    }
                } else {
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Score", "ArticleScoreRule scanArticleDB 最后一篇文章已读，但是第一次使用分数功能不加分");
                    }
                }

                accumulateUnreadArticleCount = 0;
                // Each read row becomes the saved position, so later runs start after it.
                saveLastArticleIndex(leastArticleIndex);
            } else {
                // 如果读到没有读的文章
                // 累计这连续未读的文章数目+1
                accumulateUnreadArticleCount++;
                int articleIndex = article.articleIndex;

                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("Score", "ArticleScoreRule scanArticleDB 累计 "
                            + accumulateUnreadArticleCount + " 篇文章未读 当前位置Id => " + articleIndex);
                }

                // 这连续读的文章已经攒够5篇没有读
                if (accumulateUnreadArticleCount == 5) {
                    // 保存上一篇文章的位置以利下次计算
                    saveLastArticleIndex(leastArticleIndex);

                    // 未读5篇文章，减5分
                    obtainedScore -= 5;
                    // 清空未读文章数目重新累计
                    accumulateUnreadArticleCount = 0;

                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Score", "ArticleScoreRule scanArticleDB 减5分 "
                                + " mObtainTotalScore => " + obtainedScore
                                + " 上一篇文章Id => " + leastArticleIndex
                                + " article=>" + articles);
                    }
                }

                // Remembers this unread row so that a fifth unread row can save the row just
                // before it.
                leastArticleIndex = articleIndex;
            }
        }

    }

    /**
     * Stores the id of the last settled row in ProtectionPrefs; the next scan asks for rows with a
     * larger id.
     */
    private static void saveLastArticleIndex(int lastArticleIndex) {

        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "ArticleScoreRule 保存最后一次结算分数时文章在数据库中的位置index => " + lastArticleIndex);
        }

        ProtectionPrefs.setLastArticleIndex(lastArticleIndex);
    }

}
