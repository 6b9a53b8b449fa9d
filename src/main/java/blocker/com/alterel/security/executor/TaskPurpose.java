package blocker.com.alterel.security.executor;

/**
 * Selects the pool returned by AppExecutors.getExecutor. NETWORK and DISK_IO share a single pool.
 */
public enum TaskPurpose {

    /**
     * Maps to AsyncTask's shared pool when available, otherwise to a bounded pool.
     * Won't be blocked by IO tasks.
     */
    NORMAL,

    /**
     * Maps to an unlimited quota task pool of high-priority threads.
     */
    URGENT,

    /**
     * Maps to the unlimited pool of low-priority threads shared with DISK_IO.
     */
    NETWORK,

    /**
     * Be cautious of the number of tasks in this category.
     * You won't want to jam too much with it,
     * even if it's really unlimited and seems blocking nothing.
     */
    DISK_IO
}
