/*
 * Contract for the per-call-state strategies built by StrategyFactory: handle processes the event,
 * getSession returns the recorded session and getType returns its StrategyType constant.
 */
package blocker.com.alterel.security.callblock.controller;

import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.listener.CallHandler;

public interface CallStrategy {
    void handle(CallHandler callerIdHandler, String incomingNumber,
                CallSession session);
    CallSession getSession(CallHandler callerIdHandler);
    int getType();

    /*
     * is handle() executed in background thread
     */
    boolean isAsync();
}
