// Stands in for the statistics SDK's com.cmcm.support.ISupportCallback (proprietary, never published).
package com.cmcm.support;

public interface ISupportCallback {
    void onPrintLog(String log);
}
