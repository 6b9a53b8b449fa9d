/*
 * Holds four scoring rules keyed by fixed strings, all built on one shared ScoreTable, and exposes
 * per-item and aggregate scores read from those rules. calculateScore runs every rule, notifies
 * registered listeners, then persists and logs the table. The getters return 0 whenever the rule
 * map is null or empty, which is the state after release(); a later calculateScore rebuilds the
 * rules.
 */
package blocker.ks.cm.antivirus.protection.score;

import blocker.ks.cm.antivirus.protection.score.rule.ArticleScoreRule;
import blocker.ks.cm.antivirus.protection.score.rule.AutoPermScoreRule;
import blocker.ks.cm.antivirus.protection.score.rule.FuncScoreRule;
import blocker.ks.cm.antivirus.protection.score.rule.PermScoreRule;
import blocker.ks.cm.antivirus.protection.score.rule.ScoreRule;
import blocker.com.alterel.security.log.AntiharassLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ScoreManager {
    /**
     * Rule key to rule; set to null by release, which the getters treat as having no rules.
     */
    private Map<String, ScoreRule> rules;

    /**
     * Taken only by getCurrentScore and getMissedScore around their rule iteration.
     */
    private Object readLock = new Object();

    private ScoreTable table = new ScoreTable();

    /**
     * Guards listeners for add, remove, clear and the notify loop.
     */
    private Object listenerLock = new Object();

    private List<ScoreListener> listeners = new ArrayList<>();

    public ScoreManager() {
        initRules();
    }

    /**
     * Reuses an existing map; put replaces any rule under the same key, so calling it again swaps
     * in fresh rule objects.
     */
    private void initRules() {
        if (rules == null) {
            rules = new HashMap<>();
        }
        // Every rule is constructed with the same table instance that saveTable and calculateScore
        // persist.
        rules.put("key_perm_rule", new PermScoreRule(table));
        rules.put("key_auto_perm_rule", new AutoPermScoreRule(table));
        rules.put("key_func_rule", new FuncScoreRule(table));
        rules.put("key_article_rule", new ArticleScoreRule(table));
    }

    private boolean hasRules() {
        return null != rules && !rules.isEmpty();
    }

    public int getAntiDisturbScore() {
        if (!hasRules()) {
            return 0;
        }
        // Each per-item getter like this one fetches a rule by its key and asks it for one named
        // value.
        ScoreRule funcScoreRule = rules.get("key_func_rule");
        return funcScoreRule.getIntValue("key_score_func_anti_disturb_noti");
    }

    public int getDndScore() {
        if (!hasRules()) {
            return 0;
        }
        ScoreRule funcScoreRule = rules.get("key_func_rule");
        return funcScoreRule.getIntValue("key_score_func_dnd");
    }

    public int getFamilyProtectionScore() {
        if (!hasRules()) {
            return 0;
        }
        ScoreRule funcScoreRule = rules.get("key_func_rule");
        return funcScoreRule.getIntValue("key_score_func_family_protection");
    }

    public int getPermNotiScore() {
        if (!hasRules()) {
            return 0;
        }
        ScoreRule permScoreRule = rules.get("key_perm_rule");
        return permScoreRule.getIntValue("key_score_perm_noti");
    }

    public int getPermTotalScore() {
        if (!hasRules()) {
            return 0;
        }
        ScoreRule permScoreRule = rules.get("key_perm_rule");
        // Unlike the per-item getters, this returns the permission rule's unobtained total, the
        // figure CallBlockCard uses for its title and active check.
        return permScoreRule.getUnobtainedScore();
    }

    public int getPermFloatWindowScore() {
        if (!hasRules()) {
            return 0;
        }
        ScoreRule permScoreRule = rules.get("key_perm_rule");
        return permScoreRule.getIntValue("key_score_perm_float_window");
    }

    public int getArticleScore() {
        if (!hasRules()) {
            return 0;
        }
        ScoreRule articleScoreRule = rules.get("key_article_rule");
        // Also an unobtained total, while getAntiFraudArticleScore below returns the same rule's
        // obtained total.
        return articleScoreRule.getUnobtainedScore();
    }

    public int getAntiFraudArticleScore() {
        if (!hasRules()) {
            return 0;
        }
        ScoreRule articleScoreRule = rules.get("key_article_rule");
        return articleScoreRule.getObtainedScore();
    }

    public void updateArticleScore(int score) {
        if (!hasRules()) {
            return;
        }
        ScoreRule articleScoreRule = rules.get("key_article_rule");
        // Delegates the addition to the article rule; nothing is saved until saveTable or the next
        // calculateScore.
        articleScoreRule.addScore(score);
    }

    public int getReadSmsScore() {
        if (!hasRules()) {
            return 0;
        }
        ScoreRule permScoreRule = rules.get("key_perm_rule");
        return permScoreRule.getIntValue("key_score_perm_read_sms");
    }

    public int getReadContactScore() {
        if (!hasRules()) {
            return 0;
        }
        ScoreRule permScoreRule = rules.get("key_perm_rule");
        return permScoreRule.getIntValue("key_score_perm_read_contact");
    }

    public int getReadCallLogScore() {
        if (!hasRules()) {
            return 0;
        }
        ScoreRule permScoreRule = rules.get("key_perm_rule");
        return permScoreRule.getIntValue("key_score_perm_read_calllog");
    }

    public int getStabilityScore() {
        if (!hasRules()) {
            return 0;
        }
        ScoreRule permScoreRule = rules.get("key_perm_rule");
        return permScoreRule.getIntValue("key_score_perm_stability");
    }

    /**
     * Calculates the score with each rule, notifies the listeners and
     * saves the table.
     */
    public void calculateScore(int requestCode) {
        // Rebuilds the rules if release() cleared them, so a calculation after release still runs
        // all four rules.
        if (!hasRules()) {
            initRules();
        }
        Collection<ScoreRule> ruleColl = rules.values();
        if (null == ruleColl) {
            return;
        }
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "ScoreManager startScore 开始计算分数");
        }
        Iterator<ScoreRule> ruleIter = ruleColl.iterator();
        // Rules run in HashMap iteration order, not insertion order; null entries are skipped.
        while (null != ruleIter && ruleIter.hasNext()) {
            ScoreRule rule = ruleIter.next();
            if (null != rule) {
                rule.calculateScore();
            }
        }

        // 计算结束，通知监听器
        if (null != listeners && !listeners.isEmpty()) {
            // Listeners are notified after every rule has run but before the table is saved and
            // logged.
            synchronized (listenerLock) {
                // Iterating a copy lets a listener add or remove listeners from its callback
                // without breaking this loop; a listener that throws is logged and the rest are
                // still notified.
                for (ScoreListener listener : new ArrayList<>(listeners)) {
                    if (null != listener) {
                        if (AntiharassLogger.isInfoLogEnabled()) {
                            AntiharassLogger.logInfo("Score", "ScoreManager " + listener.getClass().getSimpleName() + " onScoreFinished requestCode => " + requestCode);
                        }
                        try {
                            listener.onScoreFinished(requestCode);
                        } catch (Exception e) {
                            if (AntiharassLogger.isInfoLogEnabled()) {
                                AntiharassLogger.logInfo("Score", "ScoreManager " + listener.getClass().getSimpleName() + "onScoreFinished requestCode => " + requestCode + " 发生异常 => " + e.getMessage());
                            }
                        }
                    }
                }
            }
        }
        // 计算完成之后保存数据
        table.saveToPersistence();
        table.printScores();
    }

    /**
     * 当前获得的总分：初始分 285 加上各规则已获得的分数之和
     */
    public int getCurrentScore() {
        // Starts from the fixed 285; e.g. obtained scores 10, 0, 5 and 20 give 320. After
        // release() rules is null and the result is 0, not 285.
        int currentObtainedScore = 285;
        if (null == rules) {
            return 0;
        }

        synchronized (readLock) {
            Collection<ScoreRule> ruleColl = rules.values();
            if (null == ruleColl) {
                return 0;
            }

            // 累加所有已经获得的分数
            Iterator<ScoreRule> ruleIter = ruleColl.iterator();
            while (null != ruleIter && ruleIter.hasNext()) {
                ScoreRule rule = ruleIter.next();
                if (null != rule) {
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Score", "ScoreManager " + getCardTypeName(rule.getClass().getSimpleName()) + " 获得分数 => " + rule.getObtainedScore() + "分");
                    }
                    currentObtainedScore += rule.getObtainedScore();
                }
            }
        }
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "ScoreManager 当前获得的总分 => " + currentObtainedScore + "分");
        }
        return currentObtainedScore;
    }

    /**
     * 还差多少分没有获得
     */
    public int getMissedScore() {
        // Example: unobtained scores 15, 0, 30 and 5 give 50; after release() the result is 0.
        int totalUnObtainedScore = 0;
        if (null == rules) {
            return totalUnObtainedScore;
        }

        synchronized (readLock) {
            Collection<ScoreRule> ruleColl = rules.values();
            if (null == ruleColl) {
                return totalUnObtainedScore;
            }

            Iterator<ScoreRule> ruleIter = ruleColl.iterator();
            while (null != ruleIter && ruleIter.hasNext()) {
                ScoreRule rule = ruleIter.next();
                if (null != rule) {
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Score", "ScoreManager " + getCardTypeName(rule.getClass().getSimpleName()) + " 未获得分数 => " + rule.getUnobtainedScore() + "分");
                    }
                    totalUnObtainedScore += rule.getUnobtainedScore();
                }
            }
        }
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "ScoreManager 未获得总分 => " + totalUnObtainedScore + "分");
        }
        return totalUnObtainedScore;
    }

    /**
     * Used only for log lines: matches the rule class's simple name against the four known rule
     * classes and falls back to a generic label.
     */
    private static String getCardTypeName(String ruleClassSimpleName) {
        String name;
        if (ruleClassSimpleName.equals(ArticleScoreRule.class.getSimpleName())) {
            name = "防骗文章卡片";
        } else if (ruleClassSimpleName.equals(AutoPermScoreRule.class.getSimpleName())) {
            name = "自启动权限卡片";
        } else if (ruleClassSimpleName.equals(PermScoreRule.class.getSimpleName())) {
            name = "权限卡片";
        } else if (ruleClassSimpleName.equals(FuncScoreRule.class.getSimpleName())) {
            name = "功能卡片";
        } else {
            name = "未知卡片";
        }
        return name;
    }

    /**
     * Persists the current table without running the rules, e.g. after updateArticleScore.
     */
    public void saveTable() {
        table.saveToPersistence();
    }

    /**
     * No duplicate check: adding the same listener twice notifies it twice per calculation.
     */
    public void addListener(ScoreListener listener) {
        synchronized (listenerLock) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first occurrence if the listener was added more than once.
     */
    public void removeListener(ScoreListener listener) {
        synchronized (listenerLock) {
            listeners.remove(listener);
        }
    }

    /**
     * Empties the table's in-memory map only; the persisted string stays until the next save.
     */
    public void release() {
        if (null != listeners) {
            synchronized (listenerLock) {
                listeners.clear();
            }
        }
        if (null != rules) {
            rules.clear();
            rules = null;
        }
        if (null != table) {
            table.clearScores();
        }
    }
}
