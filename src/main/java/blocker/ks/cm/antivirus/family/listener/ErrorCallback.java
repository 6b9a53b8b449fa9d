/*
 * Receives a plain message, or an error code with its error message.
 */
package blocker.ks.cm.antivirus.family.listener;

public interface ErrorCallback {
    void onMessage(String message);

    void onError(int errorCode, String errorMessage);
}
