/*
 * Handles the ringing phase of an incoming call as a CallStrategy. handle returns at once and does
 * its work on a thread named Ringing. That worker prepares geo and format data, enables
 * CallBlockHelper's spam gate, stores the session with its network type code and passes the call
 * to a CallLogicController with code 1. getSession ends the phase: it clears the ringing flag that
 * isAsync reports, resets the handler and deactivates the controller.
 */
package blocker.com.alterel.security.callblock.controller;

import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallType;
import blocker.com.alterel.security.callblock.config.GeoDataInstaller;
import blocker.com.alterel.security.callblock.listener.CallHandler;
import blocker.com.alterel.security.callblock.ui.CallMarkWindowEx;
import blocker.com.alterel.security.log.NetworkUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

public final class RingingCallHandler implements CallStrategy
{
    CallSession session;
    
    boolean ringing;
    
    CallLogicController dispatcher;
    
    public RingingCallHandler() {
        this.ringing = true;
        this.dispatcher = new CallLogicController();
    }
    
    @Override
    public final void handle(final CallHandler callHandler, final String s, final CallSession session) {
        new Thread(new Runnable() {

            @Override
            public final void run() {
                // Geo and format data are prepared first, so they are ready before the controller
                // is invoked at the end of this sequence.
                GeoDataInstaller.prepareGeoData(false);
                GeoDataInstaller.prepareFormatData();
                CallBlockHelper.setEnabled(true);
                RingingCallHandler.this.ringing = true;
                session.setState(CallType.RINGING);
                RingingCallHandler.this.session = session;
                RingingCallHandler.this.session.score = NetworkUtils.getNetworkTypeCode(AntiharassApplication.getContext());
                CallMarkWindowEx.getInstance().setReportMode(2);
                RingingCallHandler.this.dispatcher.handleIncomingCall(1, callHandler, s, session);
            }
        }, "Ringing").start();
    }
    
    @Override
    public final CallSession getSession(final CallHandler callHandler) {
        // session is assigned on the worker thread in handle. If this runs before that step, it
        // returns the session stored earlier, or null the first time.
        this.ringing = false;
        callHandler.reset();
        this.dispatcher.deactivate();
        return this.session;
    }
    
    @Override
    public final int getType() {
        return StrategyType.STATE_MISSED;
    }
    
    @Override
    public final boolean isAsync() {
        return this.ringing;
    }

}
