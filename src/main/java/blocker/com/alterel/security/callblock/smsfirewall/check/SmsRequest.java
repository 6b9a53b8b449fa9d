/*
 * Carries one SMS to be checked: its type, sender and body, plus flags for deferred handling and
 * the callback the interceptor may queue.
 */
package blocker.com.alterel.security.callblock.smsfirewall.check;

/*
 * 安全短信请求封装
 */
public final class SmsRequest {
    public int type = -1;
    public String sender;
    public String body;

    public boolean deferred = false;
    public boolean verified = false;
    public boolean cacheable = true;
    public Runnable callback = null;

    public SmsRequest(String sender, String body) {
        this.sender = sender;
        this.body = body;
        this.verified = false;
        this.cacheable = true;
    }

    public SmsRequest(int type, String sender, String body) {
        this.type = type;
        this.sender = sender;
        this.body = body;
        this.verified = false;
        this.cacheable = true;
    }

    /**
     * The byte argument is never read; choosing this constructor only sets cacheable to false.
     */
    public SmsRequest(String sender, String body, byte b) {
        this.sender = sender;
        this.body = body;
        this.verified = false;
        this.cacheable = false;
    }
}
