// Stands in for the caller-ID partner SDK's com.evberia.whoscallsdk.net.WCSearchCallback (proprietary, never published).
package com.evberia.whoscallsdk.net;

import com.evberia.whoscallsdk.object.WCSearchResult;

public interface WCSearchCallback extends WCCallback {
    void onSuccess(WCSearchResult result);
}
