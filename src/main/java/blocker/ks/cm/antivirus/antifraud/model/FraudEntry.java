/*
 * Read-only holder for one matching rule: a type, a source length range, title, content, URL and
 * URL-title values, and the keyword bundle it belongs to. No setters exist, so the values are
 * fixed by the constructor.
 */
package blocker.ks.cm.antivirus.antifraud.model;

import blocker.com.alterel.security.callblock.smsfirewall.rules.model.LengthRange;

/**
 * 防骚扰短信匹配规则数据结构
 */
public final class FraudEntry {
    private int type;
    private LengthRange source;
    private String title;
    private String content;
    private String url;
    private String urlTitle;

    /**
     * Link to the grouped keyword items that belong to this entry.
     */
    private FraudRuleBundle ruleGroup;

    public FraudEntry(final int type, final LengthRange source,
                      final String title, final String content,
                      final String url, final String urlTitle,
                      final FraudRuleBundle group) {
        this.type = type;
        this.source = source;
        this.title = title;
        this.content = content;
        this.url = url;
        this.urlTitle = urlTitle;
        this.ruleGroup = group;
    }

    /**
     * Leaves type at 0 and every reference field null, so callers of the getters must cope with
     * null.
     */
    public FraudEntry() { }

    public final int getType() {
        return type;
    }

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public final String getUrl() {
        return url;
    }

    public final String getUrlTitle() {
        return urlTitle;
    }

    public final LengthRange getSource() {
        return source;
    }

    public final FraudRuleBundle getRuleGroup() {
        return ruleGroup;
    }
}
