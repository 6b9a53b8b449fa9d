/*
 * Runnable that does one upload end to end: it checks the file exists, digests it, requests
 * presigned info, then uploads with the authorization and path parsed from the reply.
 */
package com.common.upload;

import java.io.File;

final class UploadTask implements Runnable {
	
	private String filePath;
	
	private UploadCallback callback;

	UploadTask(String filePath, UploadCallback callback) {
		this.filePath = filePath;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		File file = new File(filePath);
		if (!file.exists()) {
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		FileDigest digest = new FileDigest(file);
		String response = CosUploader.requestPresignedInfo(digest.getMd5Hex(), digest.getMd5Base64(), callback);
		// When requestPresignedInfo failed, it has already called onFailure, so a null response
		// needs no callback here.
		if (response != null) {
			String authorization = UploadUtils.parseAuthorization(response);
			String cosPath = UploadUtils.parsePath(response);
			// A missing or empty authorization or path counts as failure.
			if (authorization != null && authorization.length() != 0 && cosPath != null && cosPath.length() != 0) {
				CosUploader.uploadFile(authorization, cosPath, digest.getMd5Base64(), digest.getMd5Hex(), digest.getContent(), callback);
			} else if (callback != null) {
				callback.onFailure();
			}
		}
	}
}
