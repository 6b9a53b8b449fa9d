/*
 * Handles an outgoing call on a background thread named Outgoing. The thread records the session,
 * sets its state to CallType.typeTwo, stores a network type code in score and forwards the mapped
 * number to CallLogicController with code 2.
 */
package blocker.com.alterel.security.callblock.controller;

import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallType;
import blocker.com.alterel.security.callblock.listener.CallHandler;
import blocker.com.alterel.security.log.NetworkUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

public final class OutgoingStrategy implements CallStrategy {
    /**
     * Assigned only inside the background thread, so getSession returns null or an earlier session
     * until that thread has run.
     */
    CallSession session;
    CallLogicController handler = new CallLogicController();
    @Override
    public final void handle(final CallHandler callHandler, String incomingNumber, final CallSession session) {
        final String number = incomingNumber;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                OutgoingStrategy.this.session = session;
                OutgoingStrategy.this.session.setState(CallType.typeTwo);
                session.score = NetworkUtils.getNetworkTypeCode(AntiharassApplication.getContext());
                String mappedNumber = CallerLookup2.mapNumber(number);
                handler.handleIncomingCall(2, callHandler, mappedNumber, session);
            }
        }, "Outgoing").start();
    }

    @Override
    public final CallSession getSession(CallHandler callHandler) {
        // Besides returning the session, this resets the caller handler and deactivates the
        // controller.
        callHandler.reset();
        handler.deactivate();

        return session;
    }

    @Override
    public final int getType() {
        return StrategyType.STATE_OUTGOING;
    }

    @Override
    public final boolean isAsync() {
        return true;
    }
}
