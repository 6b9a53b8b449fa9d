/*
 * Lists the four phone states that PhoneStateFactory maps to handler classes.
 */
package blocker.com.alterel.security.callblock.phonestate;

public enum PhoneState {
    RINGING,
    OFFHOOK,
    IDLE,
    OFFHOOK_OUTGOING
}
