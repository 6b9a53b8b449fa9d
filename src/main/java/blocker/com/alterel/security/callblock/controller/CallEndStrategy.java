/*
 * Handles the end of a call synchronously, as isAsync returns false. handle first restores the
 * ringer when night-time do-not-disturb is active and starts a cloud query for the number. It then
 * marks the session ended and keeps it for getSession. For an answered CallType.typeOne session
 * that the user did not block, it pushes the caller's number and location to the handler. It then
 * reports blocked calls, records popup statistics for typeOne and typeTwo sessions, and passes the
 * caller to PopupDecider.
 */
package blocker.com.alterel.security.callblock.controller;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallType;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.base.CallReporter;
import blocker.com.alterel.security.callblock.cloud.CloudCallQuery;
import blocker.com.alterel.security.callblock.config.CallerLocationUtil;
import blocker.com.alterel.security.callblock.listener.CallHandler;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.callblock.telfirewall.update.CallRecordUpdater;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.antivirus.dnd.DndManager;
import blocker.ks.cm.antivirus.dnd.rule.NightTimeChecker;
import blocker.ks.cm.antivirus.dnd.store.SilentModeController;

import com.common.rom.PermissionChecker;

public final class CallEndStrategy implements CallStrategy {
    /**
     * Holds the last non-null session given to handle; a null session leaves the earlier one in
     * place.
     */
    private CallSession session;

    @Override
    public final CallSession getSession(CallHandler callerIdHandler) {
        return session;
    }

    @Override
    public final int getType() {
        return StrategyType.STATE_ENDED;
    }

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final void handle(CallHandler callerIdHandler, String incomingNumber,
                             CallSession session) {
        boolean isVerified;

        // The ringer is resumed only when a call listener exists, the night-time preference is on
        // and the current time falls inside the block window.
        SilentModeController callListener = DndManager.getInstance().getCallListener();
        if (callListener != null) {
            blocker.ks.cm.antivirus.dnd.rule.DndManager.getNightTimeChecker();
            if (HostPrefs.getGlobalBoolean("dnd_night_time_enable", false)) {
                blocker.ks.cm.antivirus.dnd.rule.DndManager.getNightTimeChecker();
                if (NightTimeChecker.isNowInBlockTime()) {
                    callListener.resumeRinger();
                }
            }
        }

        // Runs before the null check on the session, so the number is queried even when there is
        // no session.
        if (!TextUtils.isEmpty(incomingNumber)) {
            CloudCallQuery.getInstance().query(incomingNumber);
        }
        if (session == null) {
            return;
        }
        // Stored so that getSession returns this ended session after handle completes.
        this.session = session;
        this.session.markEnded();

        CallerInfo callerInfo = session.getCallerInfo();
        if (callerInfo != null) {
            isVerified = callerInfo.isVerified;
        }

        // Only answered typeOne sessions that the user did not block reach the caller-id handler,
        // which gets the caller's number and location.
        if (session.getState() == CallType.typeOne &&
            session.isAnswered() &&
            !this.session.isBlockedByUser) {

            if (callerInfo != null) {
                String number = callerInfo.number;
                String bestName = callerInfo.displayName;
                callerIdHandler.handleNumberAndName(number, callerInfo.location);
            }

            if (callerInfo != null) {
                callerInfo.isSuspectedSpam();
            }
        }

        // Call types 1 and 3 of a typeOne session are reported as blocked whether or not the call
        // was answered.
        if (session.getState() == CallType.typeOne &&
           (session.getCallType() == 1 || session.getCallType() == 3)) {
            CallReporter.reportBlocked(session);
        }
        if (CallBlockManager.getInstance().isBlocking()) {
            callerIdHandler.handleSession(session);
        }
        if (session != null) {
            int callState = session.getState();
            if (callState == CallType.typeOne || callState == CallType.typeTwo) {
                CallerInfo info = session.getCallerInfo();
                if (info != null) {
                    // Each flag below uses 1 for yes and 2 for no; for example, a number with a
                    // location that is not in the block list gives hasLocation 1 and isBlocked 2.
                    byte hasLocation = TextUtils.isEmpty(info.location) ? (byte)2 : 1;

                    byte isBlocked;
                    if(CallRecordUpdater.isBlocked(info.number)) {
                        isBlocked = (byte)1;
                    } else {
                        isBlocked = 2;
                    }

                    // Stays 3 when the user blocked the call, because location resolution and the
                    // spam check are skipped on that path.
                    byte isSpam = 3;
                    if(!session.isBlockedByUser) {
                        // Location resolution happens only here, ahead of reading isSpamFlagged.
                        CallerLocationUtil.resolveLocation(info);
                        if(info.isSpamFlagged) {
                            isSpam = 1;
                        } else {
                            isSpam = 2;
                        }
                    }

                    byte hasSmsPermission;
                    if(PermissionChecker.isPermissionAllowed(AntiharassApplication.getContext())) {
                        hasSmsPermission = 1;
                    } else {
                        hasSmsPermission = 2;
                    }

                    byte isCallBlockEnabled;
                    if (AntiharassSettings.isCallblockSwitchEnabled()) {
                        isCallBlockEnabled = 1;
                    } else {
                        isCallBlockEnabled = 2;
                    }

                    byte popupVisible;
                            if(session.isReported) {
                        popupVisible = 1;
                    } else {
                        popupVisible = 2;
                    }

                    // The argument order differs from the order of computation: the popup flag
                    // comes first, then location, block list, spam, permission and switch state.
                    TelFirewallStats.reportMarkWindow(popupVisible, hasLocation, isBlocked, isSpam, hasSmsPermission, isCallBlockEnabled);
                }
            }

            // Uses the caller info taken from the session above; PopupDecider also returns early
            // for a null or empty number.
            if(callerInfo != null && callerInfo.number != null) {
                PopupDecider.getInstance().process(callerInfo);
            }
        }
    }
}
