// Stands in for the caller-ID partner SDK's com.evberia.whoscallsdk.net.WCCallback (proprietary, never published).
package com.evberia.whoscallsdk.net;

public interface WCCallback {
    void onError(int errorCode);
}
