package blocker.com.alterel.security.callblock.query;

import blocker.com.RB.RA.RA.RO;
import blocker.com.alterel.security.callblock.cloud.CloudNumberQuery;
import blocker.com.alterel.security.callblock.cloud.SearchCallback;

/**
 * Runs one cloud number search for a parsed number on its own thread and hands the result to a
 * SearchCallback.
 */
public final class CloudQueryHelper {
    private final RO parsedNumber;
    private final String number;

    public CloudQueryHelper(RO parsedNumber, String number) {
        this.parsedNumber = parsedNumber;
        this.number = number;
    }

    /**
     * The query runs on its own thread; the callback is called on that thread.
     */
    public void query(SearchCallback callback) {
        String countryCode = String.valueOf(parsedNumber.RA());
        new Thread(new CloudNumberQuery(countryCode, number, callback), "CloudQuery").start();
    }
}
