package blocker.ks.cm.antivirus.protection.score.rule;

/**
 * 防骗机制评分卡片总规则接口
 * 每个分数体系（防骗机制，功能，权限，文章……）类似于一个评分规则
 */
public interface ScoreRule {

    /**
     * 计算评分
     */
    void calculateScore();

    /**
     * 根据key值 获取已存储的int值
     * @param key 要获取int值的key
     * @return 当前存储的值
     */
    int getIntValue(String key);

    /**
     * 加分
     * @param score 要加的分数
     */
    void addScore(int score);

    /**
     * 获得未获得分数
     * @return 未获得分数
     */
    int getUnobtainedScore();

    /**
     * 获得已获得分数
     * @return 已获得分数
     */
    int getObtainedScore();

}
