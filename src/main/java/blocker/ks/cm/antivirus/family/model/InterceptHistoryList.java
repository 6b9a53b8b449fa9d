/*
 * Pairs a total count with a list of intercepted messages; the count is stored separately and is
 * not tied to the list size.
 */
package blocker.ks.cm.antivirus.family.model;

import java.util.List;

/**
 * 拦截信息列表及其总数<br/>
 */

public final class InterceptHistoryList {
    /**
     * 信息总数<br/>
     */
    private int totalNum;

    /**
     * 信息实体列表<br/>
     */
    private List<InterceptMessage> messages;

    public final List<InterceptMessage> getMessages() {
        return messages;
    }

    public final void setMessages(final List<InterceptMessage> msgList) {
        this.messages = msgList;
    }

    public final int getTotalNum() {
        return totalNum;
    }

    public final void setTotalNum(final int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public final String toString() {
        return "InterceptHistory{" +
                "mTotalNum=" + totalNum +
                ", mMsgList=" + messages +
                '}';
    }

    public final boolean containsMessage(final InterceptMessage msg) {
        if (messages != null) {
            for (InterceptMessage message : messages) {
                // Matches on messageType alone, so any stored message of the same type counts,
                // whatever its body or time; a null list gives false.
                if (message.getMessageType() == msg.getMessageType()) {
                    return true;
                }
            }
        }
        return false;
    }
}
