/*
 * Public-field record describing a reporting rule by type, group, limit, count and keyword array.
 * toString prints the array contents through Arrays.toString, which renders a null array as null.
 */
package blocker.ks.cm.antivirus.antifraud.model;

import java.util.Arrays;

public final class ReportRulesInfo {
    /** 规则类型 */
    public int type;
    /** 规则分组 */
    public int group;
    /** 限制值 */
    public int limit;
    /** 数量 */
    public int count;
    /** 关键词 */
    public String keyword[];

    @Override
    public final String toString() {
        return "ReportRulesInfo{"
                + "type=" + type
                + ", group=" + group
                + ", limit=" + limit
                + ", count=" + count
                + ", keyword=" + Arrays.toString(keyword)
                + '}';
    }
}
