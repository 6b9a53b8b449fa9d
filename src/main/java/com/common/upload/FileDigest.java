/*
 * Reads a whole file into memory while computing its MD5 in the same pass, exposing the bytes and
 * the digest in Base64 and hex. If the file is missing or reading fails, the fields stay null.
 */
package com.common.upload;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileDigest {
	
	private byte[] content;
	
	private String md5Base64;
	
	private String md5Hex;

	public FileDigest(File file) {
		loadFile(file);
	}
	
	public final byte[] getContent() {
		return content;
	}

	public final String getMd5Base64() {
		return md5Base64;
	}

	public final String getMd5Hex() {
		return md5Hex;
	}
	
	private void loadFile(File file) {
		if (!file.exists()) return;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			int length;
			while ((length = fis.read(buffer, 0, 1024)) > 0) {
				baos.write(buffer, 0, length);
				md.update(buffer, 0, length);
			}
			byte[] hash = md.digest();
			content = baos.toByteArray();
			// Base64.DEFAULT ends the text with a newline, which is stripped here.
			md5Base64 = new String(Base64.encode(hash, Base64.DEFAULT)).replace("\n", "");
			// Padding to 32 digits keeps the leading zeros that BigInteger drops, so a hash
			// starting with byte 0x0a gives "0a…" rather than "a…".
			md5Hex = String.format("%032x", new BigInteger(1, hash));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				baos.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

}
