/*
 * Stand-in for the host app's ad SDK type com.alterel.security_cn.cluster.adsdk.ui.IAdOperatorListener
 * (not rebuilt here): what the user did with a shown ad.
 */
package com.alterel.security_cn.cluster.adsdk.ui;

import android.view.View;

import com.alterel.security_cn.cluster.adsdk.IAd;

public interface IAdOperatorListener {
    void onAdOperator(int operation, View view, IAd ad);
}
