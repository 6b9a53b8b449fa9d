/*
 * Talks to the upload service in two HTTP steps. requestPresignedInfo sends a file's MD5 and
 * returns the raw JSON reply with an authorization and a storage path. uploadFile then PUTs the
 * bytes to that path with that authorization. Both steps report errors through the callback, but
 * only uploadFile calls onSuccess. A system property, when set, replaces the host in every URL.
 */
package com.common.upload;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public final class CosUploader {

	/**
	 * Chosen once, when the class loads, through UploadUtils.isDebugMode.
	 */
	private static final String baseUrl = UploadUtils.isDebugMode() ? "http://203.0.113.43:8080" : "https://service.example";
	private static final String presignedUrlFormat = "/cms/api/v1/file/cos/presigned?path=%s&content-md5=%s";

	/**
	 * Callers fill %s with a storage path; the host follows the same override as the other
	 * requests.
	 */
	public static final String downloadUrlFormat = System.getProperty("antiharass.server", baseUrl) + "/cms/api/v1/file/cos/download?path=%s";


	public static void uploadFile(String authorization, String path, String md5Base64, String md5Hex, byte[] content, UploadCallback callback) {
		HttpURLConnection conn = null;
		InputStream errorStream = null;
		DataOutputStream dos = null;
		try {
			// Without the override, the host here differs from baseUrl; path is appended to it as
			// is.
			URL url = new URL(String.format(System.getProperty("antiharass.server", "https://storage.example") + "%s", path));
			conn = (HttpURLConnection) url.openConnection();
			// 300000 ms is a five-minute connect timeout.
			conn.setConnectTimeout(300000);
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setRequestProperty("Authorization", authorization);
			conn.setRequestProperty("Content-MD5", md5Base64);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// The length comes from the whole array, so a null content throws inside the try and
			// ends in onFailure.
			conn.setRequestProperty("Content-Length", String.valueOf(content.length));
			conn.connect();
			dos = new DataOutputStream(conn.getOutputStream());
			dos.write(content, 0, content.length);
			dos.flush();
			// Only 200 counts as success; the storage request id from the response header is
			// passed on with the path and hex MD5.
			if (conn.getResponseCode() == 200) {
				String requestId = conn.getHeaderField("x-cos-request-id");
				if (callback != null) callback.onSuccess(path, md5Hex, requestId);
			} else {
				errorStream = conn.getErrorStream();
				// The error body is read and discarded; the caller sees only onFailure.
				UploadUtils.readStream(errorStream);
				if (callback != null) callback.onFailure();
			}
		} catch (MalformedURLException e) {
			e.getMessage();
			if (callback != null) callback.onFailure();
			e.printStackTrace();
		} catch (IOException e) {
			e.getMessage();
			if (callback != null) callback.onFailure();
			e.printStackTrace();
		} catch (Exception e) {
			e.getMessage();
			if (callback != null) callback.onFailure();
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			try {
				if (errorStream != null) {
					errorStream.close();
				}
				if (dos != null) {
					dos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String requestPresignedInfo(String md5Hex, String md5Base64, UploadCallback callback) {
		HttpURLConnection conn = null;
		InputStream responseStream = null;
		try {
			// Both digests are URL-encoded because Base64 text can hold "+", "/" and "=", which
			// would otherwise change the query.
			URL url = new URL(String.format(System.getProperty("antiharass.server", baseUrl) + presignedUrlFormat, URLEncoder.encode(md5Hex), URLEncoder.encode(md5Base64)));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(60000);
			conn.setRequestMethod("GET");
			// On 200 the body is returned and the callback is left to the caller; other status
			// codes and exceptions call onFailure and return null.
			if (conn.getResponseCode() == 200) {
				responseStream = conn.getInputStream();
				return UploadUtils.readStream(responseStream);
			} else {
				responseStream = conn.getErrorStream();
				UploadUtils.readStream(responseStream);
				if (callback != null) callback.onFailure();
			}
		} catch (MalformedURLException e) {
			e.getMessage();
			if (callback != null) callback.onFailure();
			e.printStackTrace();
		} catch (IOException e) {
			e.getMessage();
			if (callback != null) callback.onFailure();
			e.printStackTrace();
		} catch (Exception e) {
			e.getMessage();
			if (callback != null) callback.onFailure();
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (responseStream != null) {
				try {
					responseStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
