/*
 * Performs one blocking HTTP request described by an HttpRequest and reports the outcome to a
 * listener. The listener is called at most once, with state 1 for a 200 reply with a non-empty
 * body and state 2 for any other status or an empty body. If any step throws, the exception is
 * printed and the listener is not called. The stream and connection are closed in every case, and
 * the method also returns the body text, or "" when none was read.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.geo;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Map.Entry;

import blocker.com.alterel.security.log.AntiharassLogger;

public final class HttpFetcher {
    public static String fetch(HttpRequest request, HttpResponseListener responseListener) {
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        String result = "";
        try {
            int responseCode;
            urlConnection = (HttpURLConnection) new URL(request.url).openConnection();
            urlConnection.setConnectTimeout(request.timeoutMillis);
            urlConnection.setReadTimeout(request.timeoutMillis);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod(request.method);
            Map<String, String> headers = request.headers;
            if (headers != null) {
                for (Entry<String, String> entry : headers.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            AntiharassLogger.logInfo("IPLocationManage", "connect start");
            urlConnection.connect();
            AntiharassLogger.logInfo("IPLocationManage", "connect end");
            responseCode = urlConnection.getResponseCode();
            int state = 2;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                byte[] buffer = readStream(inputStream);
                // Decodes with the platform default charset. The "Charset" request header does not
                // affect this.
                result = new String(buffer);
                if (!TextUtils.isEmpty(result)) {
                    state = 1;
                }
            }
            responseListener.onResult(state, result, responseCode);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Copies the stream in 2048-byte chunks until read returns -1. Any read error is printed and
     * gives null instead of a partial array.
     */
    private static byte[] readStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            while (true) {
                int count = inputStream.read(buffer);
                if (count == -1) {
                    return outputStream.toByteArray();
                }
                outputStream.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
