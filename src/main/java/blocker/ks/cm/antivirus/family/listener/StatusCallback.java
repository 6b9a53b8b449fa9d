package blocker.ks.cm.antivirus.family.listener;

/**
 * Receives a register outcome as a status or as an error code with message.
 */
public interface StatusCallback {

    void onStatus(int status);

    void onStatus(int errorCode, String errorMessage);
}
