/*
 * Helpers for the upload flow: parsing the presigned JSON reply, reading a response stream to
 * text, and a cached check for a debug marker file on external storage.
 */
package com.common.upload;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadUtils {
	
	private static boolean debugChecked = true;
	private static boolean debugEnabled = false;
	
	/**
	 * Expects a reply like {"data":{"authorization":"x","path":"/p"}}, as parsePath does for its
	 * key; a missing object or key, or invalid JSON, returns null.
	 */
	public static String parseAuthorization(String response) {
		String authorization = null;
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("data")) {
				JSONObject data = json.getJSONObject("data");
				if (data != null && data.has("authorization")) {
					authorization = data.getString("authorization");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return authorization;
	}
	
	public static String parsePath(String response) {
		String cosPath = null;
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("data")) {
				JSONObject data = json.getJSONObject("data");
				if (data != null && data.has("path")) {
					cosPath = data.getString("path");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cosPath;
	}

	public static String readStream(final InputStream inputStream) {
		try {
			// Lines are joined without their line breaks; any exception, such as a null stream,
			// returns null.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder output = new StringBuilder();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				output.append(line);
			}
			return output.toString();
		} catch (final Exception error) {
			error.fillInStackTrace();
			return null;
		}
	}
	

	/**
	 * 首次调用时检查SD卡上是否存在cms_upload_debug_file，结果缓存
	 */
	public static boolean isDebugMode() {
		// debugChecked starts true and means the check is still pending; it is cleared before the
		// lookup, so a lookup that throws is not retried.
		if (debugChecked == true) {
			debugChecked = false;
			debugEnabled = new File(Environment.getExternalStorageDirectory(), "cms_upload_debug_file").exists();
		}
		return debugEnabled;
	}
}
