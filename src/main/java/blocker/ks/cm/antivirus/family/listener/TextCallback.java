/*
 * Receives a single text message from an asynchronous operation.
 */
package blocker.ks.cm.antivirus.family.listener;

public interface TextCallback {
    void onText(String message);
}
