package blocker.com.alterel.security.callblock.smsfirewall.smsintercept;

/**
 * Every constructor sets the code. Without a detail, detail is "" rather than null.
 */
public class MsgCheckResult {
    public int code = -1;
    public String detail;
    public InterceptResult intercept = null; 
    
    public MsgCheckResult(int code) {
        setFields(code, null, "");
    }
    public MsgCheckResult(int code, InterceptResult intercept) {
        setFields(code, intercept, "");
    }
    public MsgCheckResult(int code, String detail) {
        setFields(code, null, detail);
    }
    
    private void setFields(int code, InterceptResult intercept, String detail) {
        this.code = code;
        this.intercept = intercept;
        this.detail = detail;
    }
}
