package blocker.com.alterel.security.callblock.phonestate;

import blocker.com.alterel.security.callblock.CallerInfo;

/**
 * Result of a number lookup. fromCache true means no further processing of the number is needed.
 */
public class CommonState$CommonStateStatus {
    public CallerInfo callerInfo = null;
    public boolean fromCache = false;
}
