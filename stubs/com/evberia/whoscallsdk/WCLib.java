// Stands in for the caller-ID partner SDK's native key store com.evberia.whoscallsdk.WCLib (proprietary, never published).
// No keys are issued here; the API base comes from the system property "whoscall.api.path" (unset: requests fail and
// callbacks get an error).
package com.evberia.whoscallsdk;

final class WCLib {
    private static String dataDir;

    static void init(String dir) {
        dataDir = dir;
    }

    static String getWCKey() {
        return null;
    }

    static String getSQSId() {
        return null;
    }

    static String getSQSKey() {
        return null;
    }

    static String getWCApiPath() {
        return System.getProperty("whoscall.api.path");
    }
}
