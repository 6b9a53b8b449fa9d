package blocker.com.alterel.security.callblock.smsfirewall.smsintercept;

/**
 * Input to the SMS checks. sender and body are stored as given.
 */
public class SmsInterceptMessage {
    /**
     * -1 means no SIM slot was given.
     */
    public int simSlot = -1;
    public String sender;
    public String body;
    public boolean isSilent = false;
    /**
     * When true, CheckBlackWhiteListHelper registers callback for deferred running. A null
     * callback is skipped.
     */
    public boolean waitForCallback = false;
    public Runnable callback = null;

    public boolean notifyEnabled = true;

    public SmsInterceptMessage() {
    }

    public SmsInterceptMessage(String sender, String body) {
        this.sender = sender;
        this.body = body;
    }

    public SmsInterceptMessage(int simSlot, String sender, String body) {
        this.simSlot = simSlot;
        this.sender = sender;
        this.body = body;
    }

    public SmsInterceptMessage(String sender, String body, boolean isSilent, boolean notifyEnable) {
        this.sender = sender;
        this.body = body;
        this.isSilent = isSilent;
        this.notifyEnabled = notifyEnable;
    }
}
