/*
 * Closes a call when the phone goes idle. handleCall caches and ends the session, then copies a
 * blocked verdict from its caller info onto it. It reports number info for answered incoming calls
 * that were not blocked, passes the session to the blocker while blocking is active, and finally
 * sends a set of firewall state codes. getCallSession returns the cached session, which is null
 * until a non-null one is handled.
 */
package blocker.com.alterel.security.callblock.phonestate;

import android.content.Context;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallBlocker;
import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.interfaces.ICallBlocker;
import blocker.com.alterel.security.callblock.telfirewall.report.CmsFirewallInfocHelper;
import blocker.com.alterel.security.callblock.telfirewall.update.CallRecordUpdater;
import blocker.com.alterel.security.callblock.utils.CountryCodeUtil;
import blocker.com.alterel.security.callblock.utils.DebugMode;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassConfig;

import com.common.util.ServiceUtils;

/** Idle state. */
public class Idle implements IPhoneState {

    /** 
     * Call session model, cached instance.
     */
    private CallSession callSession;
    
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
        return PhoneState.IDLE;
    }
    
    @Override
    public void handleCall(ICallBlocker callBlocker, String number, CallSession callSession) {
        // A null session is ignored, which leaves the cache and both reports untouched.
        if (callSession == null) {
            return;
        }
        
        this.callSession = callSession;
        callSession.markEnded();

        CallerInfo callerInfo = callSession.getCallerInfo();
        // The verdict is copied before anything else reads it, so blocked calls stay out of number
        // reporting and get monitor code 3 in the firewall report.
        if (callerInfo != null && callerInfo.blocked) {
            callSession.isBlocked = true;
        }
        if (DebugMode.enabled) {
            DebugMode.log("IdleState", "Phone call ended, " + callerInfo);
            DebugMode.log("IdleState", "callSession.isCallAnswered():, " 
                    + callSession.isAnswered()
                    + " mCallSession.isCallBlocked: " + this.callSession.isBlocked);
        }
        if (callSession.getDirection() == CallSession.CallType.INCOMING && callSession.isAnswered() 
                && !this.callSession.isBlocked) {
                if (callerInfo != null) {
                    callBlocker.reportNumberInfo(callerInfo.number, 
                            callerInfo.number, callerInfo.displayName);
                }
                if (DebugMode.enabled) {
                    DebugMode.log("IdleState", "Incoming call answered and ended, and search response code is not 0");
                }

                if (callerInfo != null && callerInfo.hasSearchError()) {
                }
        }
        // The blocker sees the session only while blocking is active, but the firewall report
        // below runs either way.
        if (CallBlocker.getInstance().isCallBlockActive()) {
            callBlocker.onCallSession(callSession);
        }
        
        reportFirewallInfo(callSession);
    }
    
    /**
     * Sends six codes for incoming and outgoing sessions that have caller info, and sends nothing
     * in other cases. Each code starts at 1 and becomes 2 when its check fails, and monitor can
     * also be 3. Firewall is 1 only when name and service are both 1, so an empty display name
     * with the service enabled gives name 2 and firewall 2.
     */
    private void reportFirewallInfo(final CallSession cs) {
        if (cs == null
                || (cs.getDirection() != CallSession.CallType.INCOMING && cs.getDirection() != CallSession.CallType.OUTGOING)) {
            return;
        }
        
        final CallerInfo callerInfo = cs.getCallerInfo();
        if (callerInfo == null) return;
        
        byte name = 1, dnd = 1, black = 1, monitor = 1, service = 1, firewall = 1;
        
        if (TextUtils.isEmpty(callerInfo.displayName)) {
            name = (byte) 2;
        }
        
        if (CallRecordUpdater.isBlocked(callerInfo.number)) {
            black = (byte) 1;
        } else {
            black = (byte) 2;
        }
        
        // monitor
        if (cs.isBlocked) {
            // A blocked session gives 3; otherwise the code is 1 when the place was found in local
            // data, else 2.
            monitor = (byte) 3;
        } else {
            if (goodNumber(callerInfo, AntiharassApplication.getContext())) {
                monitor = (byte) 1;
            } else {
                monitor = (byte) 2;
            }
        }
        
        // service
        if (ServiceUtils.isServiceEnabled(AntiharassApplication.getContext())) {
            service = (byte) 1;
        } else {
            service = (byte) 2;
        }
        
        // firewall
        if (name == 1 && service == 1) {
            firewall = (byte) 1;
        } else {
            firewall = (byte) 2;
        }
        
        if (AntiharassConfig.isDndEnabled()) {
            dnd = (byte) 1;
        } else {
            dnd = (byte) 2;
        }
        
        CmsFirewallInfocHelper.reportFirewallState(firewall, 
                name, black, monitor, service, dnd);       
    }
    
    /**
     * Runs the local location lookup on this caller info and then reads placeFromLocalDb from the
     * same object. Null info gives false.
     */
    private boolean goodNumber(CallerInfo callerInfo, Context context) {
        if (callerInfo == null) return false;
        
        CountryCodeUtil.getLocationFromLocal(context, callerInfo);
        return callerInfo.placeFromLocalDb;

    }
}
