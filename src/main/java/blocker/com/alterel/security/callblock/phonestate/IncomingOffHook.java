/*
 * Handles an incoming call being answered. handleCall caches the session and marks it answered,
 * then checks the number's call-log info against known categories and files an insurance report
 * when it matches. Last, it turns off the ringing model and switches the mark window to report
 * mode 1.
 */
package blocker.com.alterel.security.callblock.phonestate;

import android.text.TextUtils;
import android.util.Log;

import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.insurance.InsuranceHandler;
import blocker.com.alterel.security.callblock.interfaces.ICallBlocker;
import blocker.com.alterel.security.callblock.ui.CallMarkWindowEx;
import blocker.com.alterel.security.callblock.ui.telfirewall.CallMarkWindowModel;
import blocker.com.alterel.security.callblock.ui.telfirewall.CallMarkWindowViewBean;

/** Incoming call offhook. */
public class IncomingOffHook implements IPhoneState {
    /** 
     * Call session model, cached instance.
     */
    CallSession callSession;
    
    @Override
    public CallSession getCallSession(ICallBlocker callBlocker) {
        return callSession;
    }       

    @Override
    public boolean isOutgoing() {
        return false;
    }
    
    @Override
    public PhoneState getPhoneState() {
        return PhoneState.OFFHOOK;
    }

    @Override
    public void handleCall(ICallBlocker callBlocker, String number, CallSession callSession) {
        
        this.callSession = callSession;
        
        // The session may be null here; the lookup and ringing steps below still run.
        if (this.callSession != null) {
            this.callSession.markAnswered();

        }
  
        CallerInfo callerInfo = RingingModel.lookupCallLogInfo(number);
        if (isRiskNumber(callerInfo)) {
            // The report code is 6 when the caller has no user tag name and 7 when it has one.
            reportInsurance(number, 
                    TextUtils.isEmpty(callerInfo.userTagName) ? 6 : 7);
        }
        
        // Ringing handling is turned off once the call is answered, whether or not a report was
        // sent.
        RingingModel.setEnabled(false);

        CallMarkWindowEx cmWindowEx = CallMarkWindowEx.getInstance();
        cmWindowEx.setReportMode(1);       
    }
    
    private void reportInsurance(final String phone, final int what) {
        InsuranceHandler.reportOffhookCall(phone, what);
    }     
    
    private boolean isRiskNumber(CallerInfo callerInfo) {
        if (callerInfo == null)
            return false;
        
        Log.d("CallBlockTest", "isRiskNum:" + callerInfo.number + ", display:" + callerInfo.number + ", tag:" + callerInfo.userTagName);
        
        // Copies every caller field into a view bean so the mark-window model can decide whether
        // the number falls in a known category. Null info counts as no risk.
        CallMarkWindowViewBean viewBean = new CallMarkWindowViewBean();
        viewBean.setAll(callerInfo.number, callerInfo.yellowPageName, callerInfo.location,
                callerInfo.displayName, callerInfo.userTagName, callerInfo.cloudTagName, callerInfo.searchResponse);
        return CallMarkWindowModel.isKnownCategory(viewBean);
    }
}
