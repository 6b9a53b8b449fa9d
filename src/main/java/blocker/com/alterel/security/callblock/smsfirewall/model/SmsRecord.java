package blocker.com.alterel.security.callblock.smsfirewall.model;

/**
 * One SMS row: a row of sms_rules (id, sys_id, number, content, time, read_state, pre_flag,
 * cleared, not_blocked) or a message read from the system inbox, plus the list state the screens
 * keep on it.
 */
public class SmsRecord {
    /** _id in sms_rules; -1 when the row is not stored. */
    public int id = -1;
    /** _id of the message in content://sms; -1 when unknown. */
    public int sysId = -1;
    public String number;
    public String address;
    public String name;
    public String sender;
    public String phoneNumber;
    public String lookupKey;
    public String content;
    public String body;
    public String title;
    public CharSequence subtitle;
    public String time;
    public String dateTime;
    public int readState;
    /** Result code of the SMS check that flagged the message. */
    public int preFlag;
    public int notBlocked;
    public int cleared;
    public int type;
    public int category;
    public int ruleId;
    public int ruleType;
    public int state;
    public int status;
    public int operation;
    public int markType;
    public int sourceType;
    public String sourceName;
    public String companyName;
    public boolean checked;
    public boolean hidden;
    public boolean selected;
    public boolean marked;

    public SmsRecord() {
    }

    public SmsRecord(String number, String content) {
        this.number = number;
        this.address = number;
        this.content = content;
        this.body = content;
    }

    @Override
    public String toString() {
        return "SmsRecord{id=" + id + ", sysId=" + sysId + ", number=" + number + ", content="
                + content + ", time=" + time + ", preFlag=" + preFlag + "}";
    }
}
