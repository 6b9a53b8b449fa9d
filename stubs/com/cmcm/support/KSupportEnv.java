// Stands in for the statistics SDK's com.cmcm.support.KSupportEnv (proprietary, never published): the client settings.
package com.cmcm.support;

public final class KSupportEnv {
    public interface Environment {
        String getFmtAssetFileName();

        String getCtrlAssetFileName();

        String getFmtDstFilePath();

        String getCtrlDstFilePath();

        String getNativeLibPathName();

        String getCacheDirectoryName();

        int getMaxCacheCount();

        int getDeleteCacheNum();

        int getIntervalWifiNet();

        int getIntervalMobileNet();

        String getClientVersion();

        String getClientPrefix();

        String getPreferenceConfigName();
    }
}
