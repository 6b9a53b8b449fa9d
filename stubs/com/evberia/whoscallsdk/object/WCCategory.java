// Stands in for the caller-ID partner SDK's com.evberia.whoscallsdk.object.WCCategory (proprietary, never published): a spam
// category code with its display name. WCSPAM lists the codes a report may carry.
package com.evberia.whoscallsdk.object;

public class WCCategory {
    public static final int[] WCSPAM = {1, 2, 3, 4, 5, 6};

    private final int code;
    private final String name;

    public WCCategory(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
