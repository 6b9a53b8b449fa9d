package blocker.com.alterel.security.callblock.cloud;

/**
 * Interface for Tag queries of Whoscall.
 *
 */
public interface TagCallback2 {
}
