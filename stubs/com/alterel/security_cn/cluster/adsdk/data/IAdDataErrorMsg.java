/*
 * Stand-in for the host app's ad SDK type com.alterel.security_cn.cluster.adsdk.data.IAdDataErrorMsg
 * (not rebuilt here): why an ad fetch failed.
 */
package com.alterel.security_cn.cluster.adsdk.data;

public interface IAdDataErrorMsg {
}
