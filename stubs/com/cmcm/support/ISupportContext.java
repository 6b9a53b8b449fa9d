// Stands in for the statistics SDK's com.cmcm.support.ISupportContext (proprietary, never published).
package com.cmcm.support;

import android.content.Context;

public interface ISupportContext {
    String getPublicData();

    Context getApplicationContext();

    Boolean isDebugMode();

    KSupportEnv.Environment getEnv();

    KSupportPublicBean getPublicBean();
}
