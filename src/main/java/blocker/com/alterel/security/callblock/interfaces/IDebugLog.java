/*
 * Tagged debug logging, with a query for whether debug output is enabled.
 */
package blocker.com.alterel.security.callblock.interfaces;

public interface IDebugLog {
    void log(String tag, String message);

    boolean isDebugEnabled();
}
