/*
 * Result of one upload; success carries the storage path, hex MD5 and request id.
 */
package com.common.upload;

public interface UploadCallback {

	public abstract void onSuccess(String cosPath, String md5Hex,
			String requestId);

	public abstract void onFailure();

}
