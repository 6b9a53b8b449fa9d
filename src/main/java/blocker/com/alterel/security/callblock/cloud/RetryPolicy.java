package blocker.com.alterel.security.callblock.cloud;

/**
 * Attempts of one number query: up to three, each with a longer timeout (10 s, 15 s, 20 s).
 */
public final class RetryPolicy {
    private static final int[] TIMEOUTS_MS = {10000, 15000, 20000};
    private int attempt = -1;

    /**
     * Moves to the next attempt; false once all are used.
     */
    public boolean advance() {
        if (attempt + 1 >= TIMEOUTS_MS.length) {
            return false;
        }
        attempt++;
        return true;
    }

    public int getTimeoutMs() {
        return TIMEOUTS_MS[Math.max(attempt, 0)];
    }
}
