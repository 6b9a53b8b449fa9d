/*
 * Receives a result as either an int value or a string message.
 */
package blocker.ks.cm.antivirus.family.listener;

public interface ValueCallback {
    void onValue(int value);

    void onValue(String message);
}
