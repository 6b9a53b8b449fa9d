package blocker.com.alterel.security.callblock;

/**
 * Direction states of a CallSession: typeOne is an incoming call (RINGING is the same state while
 * it rings), typeTwo an outgoing call, typeThree a session that has not started. The values are
 * 1 to 3 because CallSession parcels state - 1 as an index into copyTypes().
 */
public final class CallType {
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final int typeThree = 3;
    public static final int RINGING = typeOne;

    private static final int[] TYPES = new int[] { typeOne, typeTwo, typeThree };

    private CallType() {
    }

    /**
     * Returns a copy, so callers cannot change the shared array.
     */
    public static int[] copyTypes() {
        return TYPES.clone();
    }
}
