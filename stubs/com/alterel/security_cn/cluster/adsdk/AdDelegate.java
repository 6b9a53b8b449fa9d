/*
 * Stand-in for the host app's ad SDK class com.alterel.security_cn.cluster.adsdk.AdDelegate (not
 * rebuilt here). This host has no ad service: an ad never loads, every fetch fails and no ad view is
 * made, so pages show no ad.
 */
package com.alterel.security_cn.cluster.adsdk;

import android.content.Context;

import com.alterel.security_cn.cluster.adsdk.data.IAdDataErrorMsg;
import com.alterel.security_cn.cluster.adsdk.data.IAdFetchListener;
import com.alterel.security_cn.cluster.adsdk.ui.IAdView;

public final class AdDelegate {
    private static final IAdSdk SDK = new IAdSdk() {
        @Override
        public IAd fetchAd(String posId, IAdFetchListener listener, boolean preload) {
            if (listener != null) {
                listener.onAdFetchFail(new IAdDataErrorMsg() {
                });
            }
            return null;
        }

        @Override
        public IAdView createAdView(Context context, IAd ad, Object style, Object extra) {
            return null;
        }
    };

    private AdDelegate() {
    }

    public static IAdSdk getAdSdk() {
        return SDK;
    }
}
