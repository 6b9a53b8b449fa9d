// Stands in for the caller-ID partner SDK's com.evberia.whoscallsdk.net.WCResponseCallback (proprietary, never published):
// receives the parsed answer of one HttpRequestTask.
package com.evberia.whoscallsdk.net;

import com.evberia.whoscallsdk.WCResponse;

import org.json.JSONException;

public abstract class WCResponseCallback {
    public abstract void onResponse(WCResponse response) throws JSONException;
}
