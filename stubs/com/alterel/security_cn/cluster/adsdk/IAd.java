/*
 * Stand-in for the host app's ad SDK type com.alterel.security_cn.cluster.adsdk.IAd (not rebuilt
 * here): one fetched ad.
 */
package com.alterel.security_cn.cluster.adsdk;

public interface IAd {
    void setShowType(int showType);
}
