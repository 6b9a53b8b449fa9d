/*
 * Holds mutable counters for calls, SMS, notifications and messages, which callers update directly
 * through the public fields.
 */
package blocker.ks.cm.antivirus.dnd.bean;

/**
 * message count holder.
 */

public final class MsgCount {

    public int telCount;
    public int smsCount;
    public int notifyCount;
    public int msgCount;

    /**
     * Zeroes all four counters so the holder can be reused.
     */
    public final void reset() {
        telCount = 0;
        smsCount = 0;
        notifyCount = 0;
        msgCount = 0;
    }

    @Override
    public String toString() {
        return "MsgCount{" +
                "telCount=" + telCount +
                ", smsCount=" + smsCount +
                ", notifyCount=" + notifyCount +
                ", msgCount=" + msgCount +
                '}';
    }
}
