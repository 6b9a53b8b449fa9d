/*
 * Adds its own body, type and time to InterceptHistory. These are separate from the inherited
 * msgType, smsBody and msgTimeStamp, and toJson does not write them nor fromJson read them.
 */
package blocker.ks.cm.antivirus.family.model;

/**
 * 家长保护拦截信息实体<br/>
 */

public final class InterceptMessage extends InterceptHistory {

    /**
     * 被拦截的信息内容<br/>
     */
    private String messageBody;

    /**
     * 消息类型<br/>
     */
    private int messageType;

    /**
     * 消息时间戳<br/>
     */
    private long messageTime;

    public final String getMessageBody() {
        return messageBody;
    }

    public final void setMessageBody(String textBody) {
        messageBody = textBody;
    }

    /**
     * InterceptHistoryList.containsMessage uses this as its only match key.
     */
    public final int getMessageType() {
        return messageType;
    }

    public final void setMessageType(int type) {
        messageType = type;
    }

    public final long getMessageTime() {
        return messageTime;
    }

    public final void setMessageTime(long time) {
        messageTime = time;
    }
}
