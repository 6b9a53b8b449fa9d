/*
 * Handles a call flagged for risk checking. It marks the session answered with state
 * CallType.typeOne, loads caller data from the call log through CallBlockHelper, and asks
 * PhoneNumberHelper whether the number is special. A risky number is reported to
 * CallStateReporter. Afterwards, call blocking in CallBlockHelper is switched off and the mark
 * window is put into report mode 1, whether or not the number was risky.
 */
package blocker.com.alterel.security.callblock.controller;

import android.text.TextUtils;
import android.util.Log;

import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallType;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.listener.CallHandler;
import blocker.com.alterel.security.callblock.report.CallStateReporter;
import blocker.com.alterel.security.callblock.ui.CallMarkWindowEx;
import blocker.com.alterel.security.callblock.ui.telfirewall.CallInfoBean;
import blocker.com.alterel.security.callblock.ui.telfirewall.PhoneNumberHelper;

public final class RiskNumberStrategy implements CallStrategy {
    private CallSession session;

    @Override
    public final void handle(CallHandler callerIdHandler, String incomingNumber,
                             CallSession session) {
        this.session = session;
        // A null session is stored as is, and getSession then returns null.
        if (this.session != null) {
            this.session.markAnswered();
            this.session.setState(CallType.typeOne);
        }

        CallerInfo callerInfo = CallBlockHelper.loadCallerFromLog(incomingNumber);
        boolean isRisk = false;
        // With no logged caller the number counts as not risky, so callerInfo is dereferenced
        // below only when it is non-null.
        if (callerInfo == null) {
            isRisk = false;
        } else {
            String number = callerInfo.number;
            String bestName = callerInfo.displayName;
            Log.d("CallBlockTest", "isRiskNum:" + number + ", display:" + bestName + ", tag:" + callerInfo.userTagName);
            CallInfoBean bean = new CallInfoBean();
            String display = callerInfo.number;
            String fieldDisplayName = callerInfo.displayName;
            String yellowPageName = callerInfo.yellowPageName;
            String location = callerInfo.location;
            String bestName2 = callerInfo.userTagName;
            String cloudTagName = callerInfo.cloudTagName;
            QuerySearchTask.SearchResponse searchResponse = callerInfo.searchResponse;
            // The bean carries the number, yellow page name, location, user tag, cloud tag and
            // search response; the display name is not passed.
            bean.setAll(display, yellowPageName, location, bestName2, cloudTagName, searchResponse);
            isRisk = PhoneNumberHelper.isSpecialNumber(bean);
        }
        if (isRisk) {
            // Reports code 6 when userTagName is empty and 7 otherwise.
            CallStateReporter.reportCall(incomingNumber, TextUtils.isEmpty(callerInfo.userTagName) ? 6 : 7);
        }
        // Runs for every call handled here, risky or not.
        CallBlockHelper.setEnabled(false);
        CallMarkWindowEx.getInstance().setReportMode(1);
    }

    @Override
    public final CallSession getSession(CallHandler callerIdHandler) {
        return session;
    }

    @Override
    public final int getType() {
        return StrategyType.STATE_RISK;
    }

    @Override
    public final boolean isAsync() {
        return false;
    }
}
