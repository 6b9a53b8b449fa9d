/*
 * Shared state and defaults for the score rules: a ScoreTable, obtained and unobtained points, and
 * a maximum that subclasses set. Subclasses call super.calculateScore() first to zero both counts,
 * then fill them in.
 */
package blocker.ks.cm.antivirus.protection.score.rule;

import blocker.ks.cm.antivirus.protection.score.ScoreTable;

/**
 * 评分规则基础类
 * 各个卡片所需要进行的算分和获得算分值的基本逻辑也在其中
 * 各个卡片的具体的算分过程会在自己的算分规则继承类中进行
 */
public abstract class BaseScoreRule implements ScoreRule {

    protected ScoreTable scoreCenter;
    /**
     * 获得的分数( 具体每张卡片恢复 )
     */
    protected int obtainedScore = 0;
    /**
     * 未获得的分数( 具体每张卡片可减 )
     */
    protected int unobtainedScore = 0;
    /**
     * 最高可加的分数
     */
    protected int maxScore = 0;

    /**
     * 默认把每个卡片的规则都设置为0
     * 此处的计算不进行算分，只进行基础的初始化
     */
    @Override
    public void calculateScore() {
        obtainedScore = 0;
        unobtainedScore = 0;
    }

    public BaseScoreRule(ScoreTable scoreTable) {
        this.scoreCenter = scoreTable;
    }

    @Override
    public void addScore(int score) {
        // 默认不加分
    }

    @Override
    public final int getIntValue(String key) {
        return scoreCenter.getScore(key);
    }

    @Override
    public int getObtainedScore() {
        return obtainedScore;
    }

    @Override
    public int getUnobtainedScore() {
        // A zero here is treated as unset and becomes maxScore minus obtainedScore; for example,
        // max 6 with 4 obtained gives 2.
        if(unobtainedScore == 0){
            unobtainedScore = maxScore - obtainedScore;
        }
        return unobtainedScore;
    }

}
