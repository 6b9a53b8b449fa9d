package blocker.ks.cm.antivirus.antiharass.data;

/**
 * One row of the system SMS inbox (content://sms): sender address, body, message type and date in
 * ms, as RubbishSmsUtil writes it back or looks it up.
 */
public class SmsMessageRecord {
    public String address;
    public String body;
    public int type;
    public long date;

    public SmsMessageRecord() {
    }

    public SmsMessageRecord(String address, String body, int type, long date) {
        this.address = address;
        this.body = body;
        this.type = type;
        this.date = date;
    }
}
