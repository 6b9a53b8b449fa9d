// Stands in for the caller-ID partner SDK's com.evberia.whoscallsdk.net.WCReportCallback (proprietary, never published).
package com.evberia.whoscallsdk.net;

public interface WCReportCallback extends WCCallback {
    void onSuccess();
}
