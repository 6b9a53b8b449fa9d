/*
 * Integer constants 1 to 4 that name the call strategies StrategyFactory switches on.
 */
package blocker.com.alterel.security.callblock.controller;

public final class StrategyType {
    public static final int STATE_MISSED = 1;
    public static final int STATE_RISK = 2;
    public static final int STATE_ENDED = 3;
    public static final int STATE_OUTGOING = 4;

    private static final int[] STATES = new int[] {
            STATE_MISSED,
            STATE_RISK,
            STATE_ENDED,
            STATE_OUTGOING
    };

    /**
     * Returns a copy so that callers cannot alter the shared array.
     */
    public static int[] values() {
        return STATES.clone();
    }

    /** Restrict instantiation */
    protected StrategyType() { }

}
