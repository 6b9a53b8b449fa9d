/*
 * Stand-in for the host app's ad SDK type com.alterel.security_cn.cluster.adsdk.ui.IAdView (not rebuilt
 * here).
 */
package com.alterel.security_cn.cluster.adsdk.ui;

import android.view.View;

public interface IAdView {

    View getView();

    void setAdOperatorListener(IAdOperatorListener listener);

    void show();
}
