/*
 * Looks up config values held by another app's content provider: getConfigValue builds a key from
 * a cube and a module, and queryType resolves it under one fixed URI.
 */
package com.common.cloud;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public final class ConfigProvider {
	
	private static final Uri cubeUri = Uri.parse("content://cn.ks.cm.antivirus.config.CloudConfigDataProvider/cube");
	
	private final ContentResolver resolver;
	
	public ConfigProvider(Context context) {
		resolver = context.getApplicationContext().getContentResolver();
	}
	
	// The provider returns the config value through getType()
	private String queryType(String key) {
		String type = null;
		// Any failure, including a missing provider, is swallowed and yields null.
		try {
			final Uri urlWithKey = Uri.withAppendedPath(cubeUri, key);
			type = resolver.getType(urlWithKey);
		} catch (Throwable e) {
		}
		return type;
	}
	
	public final String getConfigValue(String cube, String module) {
		// For cube "a" and module "b" the key is "a##b", appended as a path segment after cube.
		String key = cube + "##" + module;
		final String value = queryType(key);
		return value == null ? null : value;
	}
}
