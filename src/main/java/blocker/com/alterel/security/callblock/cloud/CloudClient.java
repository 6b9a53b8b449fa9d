package blocker.com.alterel.security.callblock.cloud;

import java.util.List;

/**
 * Entry point for the uploads and downloads of the cloud tag API; each request runs on its own
 * thread.
 */
public final class CloudClient {
    private static final CloudClient instance = new CloudClient();

    private CloudClient() {
    }

    public static CloudClient getInstance() {
        return instance;
    }

    /**
     * Uploads the records of calls from numbers not in the contacts.
     */
    public void batchQuery(String countryCode, List<CallRecord> records, FailureCallback callback) {
        NotInContactReport report = new NotInContactReport(countryCode, callback);
        if (records != null) {
            for (CallRecord record : records) {
                report.addRecord(record);
            }
        }
        new Thread(report, "NotInContactReport").start();
    }

    /**
     * Downloads the default tag list for the country and locale.
     */
    public void query(String countryCode, String locale, TagCallback2 callback) {
        new Thread(new TagFetcher(countryCode, locale, callback), "TagFetcher").start();
    }

    /**
     * Reports the user's own tag for a number.
     */
    public void queryNumber(String countryCode, String nationalNumber, String locale, Tag customTag, FailureCallback callback) {
        new Thread(new PhoneReport(countryCode, nationalNumber, locale, null, customTag, callback), "PhoneReport").start();
    }
}
