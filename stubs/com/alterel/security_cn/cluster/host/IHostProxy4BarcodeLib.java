/*
 * Stand-in for the host app's plug-in framework type behind IHostManager.getHostProxy4BarcodeLib()
 * (not rebuilt here): the host's URL check.
 */
package com.alterel.security_cn.cluster.host;

public interface IHostProxy4BarcodeLib {

    /** Comma-separated check result for url, or "" when the host cannot tell. */
    String getUrlCheckResult(String url);
}
