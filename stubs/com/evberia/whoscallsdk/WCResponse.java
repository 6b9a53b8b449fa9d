// Stands in for the caller-ID partner SDK's com.evberia.whoscallsdk.WCResponse (proprietary, never published): the answer of
// one request, a JSON object on success or an error code.
package com.evberia.whoscallsdk;

public class WCResponse {
    private final boolean success;
    private final Object data;
    private final int errorCode;

    WCResponse(boolean success, Object data, int errorCode) {
        this.success = success;
        this.data = data;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
