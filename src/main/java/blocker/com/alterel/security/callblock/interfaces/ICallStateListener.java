/*
 * Receives one callback per phone state (idle, off-hook, ringing or missed), each carrying the
 * number involved.
 */
package blocker.com.alterel.security.callblock.interfaces;

public interface ICallStateListener {
    void onIdle(String number);

    void onOffhook(String number);

    void onRinging(String number);

    void onMissed(String number);
}
