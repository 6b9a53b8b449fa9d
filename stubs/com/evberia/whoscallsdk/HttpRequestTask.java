// Stands in for the caller-ID partner SDK's com.evberia.whoscallsdk.HttpRequestTask (proprietary, never published): sends
// one request (a JSON body when given) and hands the parsed JSON answer to the callback on the main thread. HTTP 200 with a
// JSON object is a success; otherwise the error code is the HTTP status, or -1 when no answer came.
package com.evberia.whoscallsdk;

import android.content.Context;
import android.os.AsyncTask;

import com.evberia.whoscallsdk.net.WCResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpRequestTask extends AsyncTask<Void, Void, WCResponse> {
    private final String url;
    private final String method;
    private final String body;
    private final WCResponseCallback callback;

    HttpRequestTask(Context context, String url, String method, WCResponseCallback callback) {
        this(context, url, method, null, callback);
    }

    HttpRequestTask(Context context, String url, String method, String body, WCResponseCallback callback) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.callback = callback;
    }

    @Override
    protected WCResponse doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return new WCResponse(false, null, status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return new WCResponse(true, new JSONObject(bytes.toString("UTF-8")), 0);
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(WCResponse response) {
        if (callback != null) {
            try {
                callback.onResponse(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
