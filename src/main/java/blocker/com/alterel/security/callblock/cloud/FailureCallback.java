package blocker.com.alterel.security.callblock.cloud;

/**
 * Told when an upload to the cloud failed.
 */
public interface FailureCallback {
    void onFailure();
}
