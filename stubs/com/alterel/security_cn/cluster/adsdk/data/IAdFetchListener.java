/*
 * Stand-in for the host app's ad SDK type com.alterel.security_cn.cluster.adsdk.data.IAdFetchListener
 * (not rebuilt here).
 */
package com.alterel.security_cn.cluster.adsdk.data;

import java.util.List;

import com.alterel.security_cn.cluster.adsdk.IAd;

public interface IAdFetchListener {

    void onAdFetchSuccess(List<IAd> ads);

    void onAdFetchFail(IAdDataErrorMsg errorMsg);
}
