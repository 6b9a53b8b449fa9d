/*
 * In-memory table of named integer scores, seeded in the constructor with a fixed set of keys and
 * then overlaid with values saved in host preferences. saveToPersistence writes the whole map back
 * as one string of key=value; pairs under a single preference key, and loadFromPersistence parses
 * that same format. The typed setters and getters each wrap one fixed key.
 */
package blocker.ks.cm.antivirus.protection.score;

import android.text.TextUtils;

import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.com.alterel.security.log.AntiharassLogger;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ScoreTable {
    /**
     * Every key the accessors use is seeded in the constructor; getScore on a key not present
     * unboxes null and throws NullPointerException.
     */
    private ConcurrentHashMap<String, Integer> scores = new ConcurrentHashMap<>();

    public ScoreTable() {
        // The initial-score entry is 285 and the item entries start at 0; saved values replace
        // these only for keys the saved string contains.
        scores.put("key_score_init_score", 285);
        scores.put("key_score_perm_float_window", 0);
        scores.put("key_score_perm_noti", 0);
        scores.put("key_score_perm_read_calllog", 0);
        scores.put("key_score_perm_read_contact", 0);
        scores.put("key_score_perm_read_sms", 0);
        scores.put("key_score_perm_stability", 0);
        scores.put("key_score_func_anti_disturb_noti", 0);
        scores.put("key_score_func_dnd", 0);
        scores.put("key_score_func_family_protection", 0);
        scores.put("key_score_func_fraud_identify", 0);
        scores.put("key_score_anti_fraud_article", 0);

        // A load failure is caught and logged here, so it never escapes the constructor; rows
        // parsed before the failure stay applied.
        try {
            loadFromPersistence();
        } catch (Exception e) {
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("Score", "ScoreTable 读取持久化评分表数据失败 => " + e.getMessage());
            }
        }
    }
    
    private void loadFromPersistence() throws Exception {
        String savedPersistencData = HostPrefs.getGlobalString("key_persistence_table", "");
        // An empty or missing saved string throws, leaving the defaults in place.
        if (TextUtils.isEmpty(savedPersistencData)) {
            throw new Exception("table data is empty.");
        }

        String[] rows = savedPersistencData.split(";");
        if (null == rows || rows.length == 0) {
            throw new Exception("table data exception, table rows count is 0.");
        }

        // A row that does not split on '=' into exactly two parts is skipped, e.g. a=1=2. A
        // non-integer value makes Integer.valueOf throw, which stops the loop at that row.
        for (String row : rows) {
            if (!TextUtils.isEmpty(row)) {
                String[] kv = row.split("=");
                if (null != kv && kv.length == 2) {
                    String key = kv[0];
                    int value = Integer.valueOf(kv[1]);

                    // Keys are stored as read, so a saved key outside the seeded set is added to
                    // the table too.
                    putScore(key, value);
                }
            }
        }

        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "ScoreTable 评分表持久化数据读取完成");
        }
        
        printScores();
    }

    private void putScore(String key, int value) {
        scores.put(key, value);
    }

    public int getScore(String key) {
        return scores.get(key);
    }

    public void addScore(String key, int score) {
        // The key must already exist; e.g. a stored 10 plus score 5 stores 15, and a negative
        // score subtracts.
        int currentScore = scores.get(key);
        currentScore += score;
        putScore(key, currentScore);
    }

    public void saveToPersistence() {
        // Output is key=value; per entry in the map's iteration order, e.g. a=1;b=2; whose
        // trailing ';' is dropped by split on load.
        Iterator<Map.Entry<String, Integer>> iter = scores.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            String key = entry.getKey();
            int value = entry.getValue();
            builder.append(key + "=" + value + ";");
        }
        HostPrefs.setGlobalString("key_persistence_table", builder.toString());
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "ScoreTable 保存评分表数据（持久化数据）");
        }
        printScores();
    }

    public void setFloatWindowScore(int score) {
        putScore("key_score_perm_float_window", score);
    }

    public int getFloatWindowScore() {
        return getScore("key_score_perm_float_window");
    }

    public void setStabilityScore(int score) {
        putScore("key_score_perm_stability", score);
    }

    public int getStabilityScore() {
        return getScore("key_score_perm_stability");
    }

    public void setNotiScore(int score) {
        putScore("key_score_perm_noti", score);
    }

    public int getNotiScore() {
        return getScore("key_score_perm_noti");
    }

    public void setReadSmsScore(int score) {
        putScore("key_score_perm_read_sms", score);
    }

    public int getReadSmsScore() {
        return getScore("key_score_perm_read_sms");
    }

    public void setReadContactScore(int score) {
        putScore("key_score_perm_read_contact", score);
    }

    public int getReadContactScore() {
        return getScore("key_score_perm_read_contact");
    }

    public void setReadCallLogScore(int score) {
        putScore("key_score_perm_read_calllog", score);
    }

    public int getReadCallLogScore() {
        return getScore("key_score_perm_read_calllog");
    }

    public void setAntiDisturbScore(int score) {
        putScore("key_score_func_anti_disturb_noti", score);
    }

    public int getAntiDisturbScore() {
        return getScore("key_score_func_anti_disturb_noti");
    }

    public void setDndScore(int score) {
        putScore("key_score_func_dnd", score);
    }

    public int getDndScore() {
        return getScore("key_score_func_dnd");
    }

    public void setFamilyProtectionScore(int score) {
        putScore("key_score_func_family_protection", score);
    }

    public int getFamilyProtectionScore() {
        return getScore("key_score_func_family_protection");
    }

    public void setAntiFraudArticleScore(int score) {
        putScore("key_score_anti_fraud_article", score);
    }

    public int getAntiFraudArticleScore() {
        return getScore("key_score_anti_fraud_article");
    }

    public void printScores() {
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "ScoreTale 打印评分表信息");
        }

        int total = 0;

        // The sum includes the 285 initial entry, so a fresh table with no saved data logs 285.
        for (Map.Entry<String, Integer> entry : scores.entrySet()) {
            int score = entry.getValue();
            total += score;
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("Score", entry.getKey() + " => " + score + "分");
            }
        }

        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Score", "评分表打印完，累计获得总分 => " + total + "分");
        }
    }

    public void clearScores() {
        // After clearing, every getter here throws until keys are put again, and a save writes an
        // empty string that the next load rejects.
        if (null != scores) {
            scores.clear();
        }
    }
}
