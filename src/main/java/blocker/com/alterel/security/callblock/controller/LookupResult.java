/*
 * Holds a CallerLookup result: the caller info and a hit flag, which default to null and false.
 */
package blocker.com.alterel.security.callblock.controller;

import blocker.com.alterel.security.callblock.CallerInfo;

public final class LookupResult {
    public CallerInfo info;
    public boolean found;

    public LookupResult() {
        info = null;
        found = false;
    }
}
