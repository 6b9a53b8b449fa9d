package blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.mode;

import java.util.Date;

import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.MsgCheckResult;

/**
 * One received SMS as the receiver hands it to SmsInterceptHandler, with the check result when
 * one was made.
 */
public class CustomMessage {
    private String phoneNumber;
    private String body;
    private int sdkVersion;
    private Date time;
    private MsgCheckResult result;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public MsgCheckResult getResult() {
        return result;
    }

    public void setResult(MsgCheckResult result) {
        this.result = result;
    }
}
