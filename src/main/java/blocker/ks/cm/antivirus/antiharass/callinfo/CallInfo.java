/*
 * Mutable holder for one call entry: phone number, mark and tag texts, timestamps and a selection
 * flag.
 */
package blocker.ks.cm.antivirus.antiharass.callinfo;

public final class CallInfo {
    public boolean selected;
    public int status;
    public String tagText;
    public String markText;
    public String phoneNumber;
    public long timestamp;
    public long updateTime;
    public int type;

    /**
     * Every constructor sets status and type to -1, so -1 means neither was assigned; the
     * overloads fill phoneNumber, markText and tagText in turn.
     */
    public CallInfo() {
        this.status = -1;
        this.type = -1;
    }

    public CallInfo(String phone) {
        status = -1;
        type = -1;
        phoneNumber = phone;
    }

    public CallInfo(String phone, String mark) {
        status = -1;
        type = -1;
        phoneNumber = phone;
        markText = mark;
    }

    public CallInfo(String phone, String mark, String awayOrUser) {
        status = -1;
        type = -1;
        phoneNumber = phone;
        markText = mark;
        tagText = awayOrUser;
    }
}
