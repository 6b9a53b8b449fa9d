/*
 * Notified when an operation starts and then with progress values plus a message.
 */
package blocker.ks.cm.antivirus.family.listener;

public interface ProgressCallback {
    void onStart();
    void onProgress(int current, String message);
}
