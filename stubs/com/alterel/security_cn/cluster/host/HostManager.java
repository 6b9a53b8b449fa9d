/*
 * Stand-in for the host app's implementation of com.alterel.security_cn.cluster.host.IHostManager (not
 * rebuilt here). Global preferences are kept in SharedPreferences of the plug-in's context; the image
 * loader shows installed applications' icons ("package_icon://<package>") and fetches nothing from
 * the network; the URL check asks the URL check service on the loopback StubServer (setting
 * "antiharass.server"); the host has no push service.
 */
package com.alterel.security_cn.cluster.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import com.alterel.security_cn.cluster.account.HostManagerDefine;
import com.alterel.security_cn.cluster.mipush.MiPushListener;

public class HostManager implements IHostManager {
    public static final String PREFS_NAME = "host_global_prefs";
    public static final String KEY_POP_WINDOW_SHOWING = "cms_pop_window_showing";
    private static final String PACKAGE_ICON = "package_icon://";
    /** Version of this manager's interface; 4 and up accept push listeners. */
    public static final int VERSION = 4;

    private final Context context;

    public HostManager(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Object getGlobalPrefConfig(String key, Object defaultValue) {
        SharedPreferences prefs = prefs();
        if (key == null || !prefs.contains(key)) {
            return defaultValue;
        }
        Object value = prefs.getAll().get(key);
        if (defaultValue != null && value != null && !defaultValue.getClass().isInstance(value)) {
            return defaultValue;
        }
        return value;
    }

    @Override
    public void setGlobalPrefConfig(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    @Override
    public void displayImageByImageLoader(ImageView imageView, String url, String packageName,
            HostManagerDefine.IImageLoadCallBack callBack) {
        boolean loaded = false;
        if (imageView != null && url != null && url.startsWith(PACKAGE_ICON)) {
            try {
                PackageManager pm = imageView.getContext().getPackageManager();
                Drawable icon = pm.getApplicationIcon(url.substring(PACKAGE_ICON.length()));
                imageView.setImageDrawable(icon);
                loaded = true;
            } catch (PackageManager.NameNotFoundException e) {
                loaded = false;
            }
        }
        if (callBack != null) {
            callBack.onImageLoad(loaded, imageView, packageName, null, url);
        }
    }

    @Override
    public void NotifySpHelper_setCMSPopWindowShowing(boolean showing) {
        setGlobalPrefConfig(KEY_POP_WINDOW_SHOWING, showing);
    }

    @Override
    public IHostProxy4BarcodeLib getHostProxy4BarcodeLib() {
        return new IHostProxy4BarcodeLib() {
            @Override
            public String getUrlCheckResult(String url) {
                // Asks the URL check service on the loopback server; "" ("cannot verify") when it
                // doesn't know the address or can't be reached.
                try {
                    URL check = new URL(System.getProperty("antiharass.server") + "/urlcheck?url="
                            + URLEncoder.encode(url, "UTF-8"));
                    try (InputStream in = check.openStream()) {
                        return new String(in.readAllBytes(), "UTF-8");
                    }
                } catch (IOException e) {
                    return "";
                }
            }
        };
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public void addMiPushListener(int index, MiPushListener listener) {
        // This host receives no pushes, so no listener is ever called.
    }
}
