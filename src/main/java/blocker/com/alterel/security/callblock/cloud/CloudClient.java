package blocker.com.alterel.security.callblock.cloud;

import java.util.List;

/**
 * Entry point for the uploads and downloads of the cloud tag API and for the number search; each
 * request runs on its own thread. (Callers that named it CloudAPI use it too.)
 */
public final class CloudClient {
    private static final CloudClient instance = new CloudClient();

    /**
     * Outcome of an upload whose caller wants to hear of success as well.
     */
    public interface ICloudResponse {
        void onSuccess();

        void onError(Exception e);
    }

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

    /**
     * Searches the number on the number-query server; the callback runs on the request thread.
     */
    public void search(String countryCode, String nationalNumber, String locale, QuerySearchTask.ICloudSearchResponse callback) {
        new Thread(new QuerySearchCNTask(countryCode, nationalNumber, locale, callback), "QuerySearchCNTask").start();
    }

    /**
     * Downloads the default tag list for the country and locale, answering the tag-list callback.
     */
    public void query(String countryCode, String locale, QueryTagsTask.ICloudTagListResponse callback) {
        new Thread(new QueryTagsTask(countryCode, locale, callback), "QueryTagsTask").start();
    }

    /**
     * Same upload as batchQuery, telling the caller of success or failure.
     */
    public void reportAnalysis(String countryCode, List<CallRecord> records, final ICloudResponse response) {
        final boolean[] failed = new boolean[1];
        final NotInContactReport report = new NotInContactReport(countryCode, new FailureCallback() {
            @Override
            public void onFailure() {
                failed[0] = true;
            }
        });
        if (records != null) {
            for (CallRecord record : records) {
                report.addRecord(record);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                report.run();
                if (response != null) {
                    if (failed[0]) {
                        response.onError(new Exception("report analysis failed"));
                    } else {
                        response.onSuccess();
                    }
                }
            }
        }, "NotInContactReport").start();
    }
}
