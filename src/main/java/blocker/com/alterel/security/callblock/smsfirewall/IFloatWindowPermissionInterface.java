package blocker.com.alterel.security.callblock.smsfirewall;

/**
 * Overlay permission facts that the host hands in through SmsDataExchangeBridge.
 */
public interface IFloatWindowPermissionInterface {
    boolean hasFloatWindowPermission();

    boolean hasFloatWindowBackgroundPermission();
}
