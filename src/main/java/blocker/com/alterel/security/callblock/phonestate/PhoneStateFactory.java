/*
 * Maps each phone state to a new handler instance, so every call gets fresh state with an empty
 * session cache. An unlisted value returns null.
 */
package blocker.com.alterel.security.callblock.phonestate;

public final class PhoneStateFactory {

    public static IPhoneState create(PhoneState phoneState) {
        switch (phoneState) {
        case RINGING:
            return new Ringing();
        case OFFHOOK:
            return new IncomingOffHook();            
        case OFFHOOK_OUTGOING:
            return new OutgoingOffHook();
        case IDLE:
            return new Idle();
        default:
            return null;
        }
    }

}
