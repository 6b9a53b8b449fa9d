package blocker.com.alterel.security.callblock.smsfirewall;

/**
 * Counts interceptions in this session (SmsSessionState hit count).
 */
public final class BlockCounter {

    private BlockCounter() {
    }

    public static void increase() {
        SmsSessionState.obtain().incrementHitCount();
    }
}
