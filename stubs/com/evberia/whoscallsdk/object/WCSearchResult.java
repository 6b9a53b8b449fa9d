// Stands in for the caller-ID partner SDK's com.evberia.whoscallsdk.object.WCSearchResult (proprietary, never published):
// holds the "data" entries of a search answer.
package com.evberia.whoscallsdk.object;

import org.json.JSONArray;

public class WCSearchResult {
    private final JSONArray entries;

    public WCSearchResult(JSONArray entries) {
        this.entries = entries;
    }
}
