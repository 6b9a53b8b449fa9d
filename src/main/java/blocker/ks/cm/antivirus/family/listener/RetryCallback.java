/*
 * Notified when an operation starts and when it ends with a code and message.
 */
package blocker.ks.cm.antivirus.family.listener;

public interface RetryCallback {
    void onStart();

    void onResult(int errorCode, String message);
}
