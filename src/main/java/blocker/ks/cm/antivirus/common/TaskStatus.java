/*
 * Integer states a CmsAsyncTask moves through: PENDING, then RUNNING, then FINISHED.
 */
package blocker.ks.cm.antivirus.common;

@SuppressWarnings("unused")
public final class TaskStatus {
    public static final int PENDING = 1;
    public static final int RUNNING = 2;
    public static final int FINISHED = 3;
    private static final int[] VALUES = { PENDING, RUNNING, FINISHED };
    
    /**
     * Returns a clone so callers cannot change the shared array.
     */
    public static int[] copyValues() {
        return VALUES.clone();
    }

    protected TaskStatus() {
    }
}
