package blocker.ks.cm.antivirus.family.model;

/**
 * 拦截历史记录的具体实体<br/>
 */

public final class InterceptHistoryEntry extends InterceptHistory {
    /**
     * @param msgType 2 记为网址类型(3)，3 记为应用类型(4)<br/>
     * @param title 标题<br/>
     * @param body 内容<br/>
     * @param markDesc 标记信息<br/>
     * @param url 链接<br/>
     */
    public InterceptHistoryEntry(final int msgType,
                                  final String title,
                                  final String body,
                                  final String markDesc,
                                  final String url) {
        // Web or app entry: msgType 2 becomes 3, 3 becomes 4, anything else stays -1.
        super(msgType, title, body, markDesc, url);
    }

    /**
     * @param number 被拦截的手机号码<br/>
     * @param body 短信内容<br/>
     */
    public InterceptHistoryEntry(final String number, final String body) {
        // SMS entry, stored as type 1.
        super(number, body);
    }

    /**
     * @param number 号码<br/>
     * @param markCount 被标记的次数<br/>
     * @param location 地理位置<br/>
     */
    public InterceptHistoryEntry(final String number,
                                  final int markCount,
                                  final String location) {
        // Phone entry, stored as type 2.
        super(number, markCount, location);
    }
}
