/*
 * Stand-in for the host app's plug-in framework bean com.alterel.security_cn.cluster.base.PluginInfo
 * (not rebuilt here): what a plug-in tells the host about itself (plug-in command 2097153).
 */
package com.alterel.security_cn.cluster.base;

public class PluginInfo {
    private String pluginCode;
    private String packageName;

    public PluginInfo() {
    }

    public void setPluginCode(String pluginCode) {
        this.pluginCode = pluginCode;
    }

    public String getPluginCode() {
        return pluginCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
