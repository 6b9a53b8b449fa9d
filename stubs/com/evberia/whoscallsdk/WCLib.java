// Stands in for the caller-ID partner SDK's native key store com.evberia.whoscallsdk.WCLib (proprietary, never published).
// No keys are issued here; the API base is <antiharass.server>/whoscall, from the system property "antiharass.server" that
// points the code's servers at this machine (unset: requests fail and callbacks get an error).
package com.evberia.whoscallsdk;

final class WCLib {
    static void init(String dir) {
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
        String base = System.getProperty("antiharass.server");
        return base == null ? null : base + "/whoscall";
    }
}
