package blocker.com.cleanmaster.security.callblock.cloud;

/**
 * Interface for Tag queries of Whoscall.
 *
 */
public interface TagCallback2 {
}
