/*
 * Stand-in for the host app's plug-in framework type com.alterel.security_cn.cluster.host.IHostManager
 * (not rebuilt here): host services a plug-in gets through host command 7213214.
 */
package com.alterel.security_cn.cluster.host;

import android.widget.ImageView;

import com.alterel.security_cn.cluster.account.HostManagerDefine;
import com.alterel.security_cn.cluster.mipush.MiPushListener;

public interface IHostManager {

    /** The host's global preference, or defaultValue when it is unset or of another type. */
    Object getGlobalPrefConfig(String key, Object defaultValue);

    void setGlobalPrefConfig(String key, Object value);

    void displayImageByImageLoader(ImageView imageView, String url, String packageName,
            HostManagerDefine.IImageLoadCallBack callBack);

    void NotifySpHelper_setCMSPopWindowShowing(boolean showing);

    IHostProxy4BarcodeLib getHostProxy4BarcodeLib();

    int getVersion();

    void addMiPushListener(int index, MiPushListener listener);
}
