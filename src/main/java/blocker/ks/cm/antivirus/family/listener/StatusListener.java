/*
 * Receives a bind outcome as a status or as an error code with message.
 */
package blocker.ks.cm.antivirus.family.listener;

public interface StatusListener {

    void onStatus(int status);

    void onStatus(int errorCode, String errorMessage);
}
