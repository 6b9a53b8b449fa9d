package blocker.com.alterel.security.callblock.query;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.cloud.CloudNumberQuery;
import blocker.com.alterel.security.callblock.cloud.SearchCallback;

/**
 * Runs one cloud number search for a parsed number on its own thread and hands the result to a
 * SearchCallback.
 */
public final class CloudQueryHelper {
    private final PhoneNumber parsedNumber;
    private final String number;

    public CloudQueryHelper(PhoneNumber parsedNumber, String number) {
        this.parsedNumber = parsedNumber;
        this.number = number;
    }

    /**
     * The query runs on its own thread; the callback is called on that thread.
     */
    public void query(SearchCallback callback) {
        String countryCode = String.valueOf(parsedNumber.getCountryCode());
        new Thread(new CloudNumberQuery(countryCode, number, callback), "CloudQuery").start();
    }
}
