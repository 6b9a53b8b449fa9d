/*
 * Holds one mutable, process-wide timeout of 4000 milliseconds.
 */
package blocker.com.alterel.security.callblock.config;

public final class TimeoutConfig {

    public static long timeoutMillis = 4000;
}
