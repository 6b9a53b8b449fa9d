/*
 * Stand-in for the host app's plug-in framework bean com.alterel.security_cn.cluster.base.HostInfo
 * (not rebuilt here): the host's version code and host code, answered to host command 1048577.
 */
package com.alterel.security_cn.cluster.base;

public class HostInfo {
    private final int versionCode;
    private final String hostCode;

    public HostInfo(int versionCode, String hostCode) {
        this.versionCode = versionCode;
        this.hostCode = hostCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getHostCode() {
        return hostCode;
    }
}
