/*
 * Ends the current call and returns a boolean outcome.
 */
package blocker.com.alterel.security.callblock.interfaces;

public interface ITelephonyController {
    boolean endCall();
}
