/*
 * Stand-in for the host app's plug-in framework type com.alterel.security_cn.cluster.account.HostManagerDefine
 * (not rebuilt here): callback types of the host manager.
 */
package com.alterel.security_cn.cluster.account;

import android.widget.ImageView;

public interface HostManagerDefine {

    interface IImageLoadCallBack {
        void onImageLoad(boolean isInnerImage, ImageView imageView, String packageName, String className, String imgUrl);
    }
}
