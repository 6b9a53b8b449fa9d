package blocker.ks.cm.antivirus.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small HTTP GET downloader. With a ModifiedTimeStore, the stored time is sent as
 * If-Modified-Since and the server's Last-Modified is stored after a 200 answer; an unchanged file
 * then comes back as HttpCodeException 304.
 */
public final class UrlFetcher {
    private static final int TIMEOUT = 30000;

    private UrlFetcher() {
    }

    public static byte[] download(String url, ModifiedTimeStore store) throws IOException, HttpCodeException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            if (store != null && store.getLastModified() > 0) {
                connection.setIfModifiedSince(store.getLastModified());
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpCodeException(code, "HTTP " + code + " for " + url);
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            if (store != null && connection.getLastModified() > 0) {
                store.setLastModified(connection.getLastModified());
            }
            return out.toByteArray();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            connection.disconnect();
        }
    }
}
