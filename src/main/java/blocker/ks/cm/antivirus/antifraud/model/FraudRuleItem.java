/*
 * Read-only keyword rule made of a kind, a count and a keyword list, all set by the single
 * constructor. The list is stored as passed, so later changes by the caller show through
 * getKeywords.
 */
package blocker.ks.cm.antivirus.antifraud.model;

import java.util.List;

/**
 * 匹配规则条目
 */
public final class FraudRuleItem {
    /** 判别类型 */
    private int kind;
    /** 数量 */
    private int count;
    /** 关键词 */
    private List<String> keywords;

    public FraudRuleItem(final int kind,
                         final int count,
                         final List<String> keywords) {
        this.kind = kind;
        this.count = count;
        this.keywords = keywords;
    }

    public final int getKind() {
        return kind;
    }

    public final int getCount() {
        return count;
    }

    public final List<String> getKeywords() {
        return keywords;
    }
}
