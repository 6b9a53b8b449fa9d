// Stands in for the caller-ID partner SDK's com.evberia.whoscallsdk.WCException (proprietary, never published).
package com.evberia.whoscallsdk;

public class WCException extends RuntimeException {
    public WCException(String message) {
        super(message);
    }
}
