/*
 * Stand-in for the host app's ad SDK entry returned by AdDelegate.getAdSdk() (not rebuilt here).
 */
package com.alterel.security_cn.cluster.adsdk;

import android.content.Context;

import com.alterel.security_cn.cluster.adsdk.data.IAdFetchListener;
import com.alterel.security_cn.cluster.adsdk.ui.IAdView;

public interface IAdSdk {

    IAd fetchAd(String posId, IAdFetchListener listener, boolean preload);

    IAdView createAdView(Context context, IAd ad, Object style, Object extra);
}
