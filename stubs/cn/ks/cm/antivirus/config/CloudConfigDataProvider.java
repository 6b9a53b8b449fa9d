// Stands in for the host app's cloud config provider (content://cn.ks.cm.antivirus.config.CloudConfigDataProvider/cube),
// which the plug-in reads through com.common.cloud.ConfigProvider: getType(.../cube/CUBE##MODULE) gives the value.
// The host fills it from its cloud config server, which can't be had here: this one reads the values from
// <antiharass.server>/cloudconfig (stubserver.UpdateServer, lines "CUBE##MODULE=value") at each query. Without the
// setting, or when the server can't be reached, every value is missing and the callers use their defaults.
package cn.ks.cm.antivirus.config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CloudConfigDataProvider extends ContentProvider {
    private static final ExecutorService fetcher = Executors.newSingleThreadExecutor();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String key = uri.getLastPathSegment();
        if (uri.getFragment() != null) {
            key = key + "#" + uri.getFragment();
        }
        final String server = System.getProperty("antiharass.server");
        if (key == null || server == null) {
            return null;
        }
        try {
            // Fetched on a worker thread, so a caller on the main thread does no network I/O itself.
            Properties values = fetcher.submit(new Callable<Properties>() {
                @Override
                public Properties call() throws Exception {
                    return load(server + "/cloudconfig");
                }
            }).get(10, TimeUnit.SECONDS);
            return values == null ? null : values.getProperty(key);
        } catch (Exception e) {
            return null;
        }
    }

    private static Properties load(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setUseCaches(false);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                Properties values = new Properties();
                values.load(new InputStreamReader(in, "UTF-8"));
                return values;
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
