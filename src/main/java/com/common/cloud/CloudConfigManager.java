/*
 * Single shared entry point for cloud config reads: getInstance builds one ConfigProvider on first
 * use, and getMiuiVersion asks it for one fixed cube and module pair.
 */
package com.common.cloud;

import android.content.Context;

public class CloudConfigManager {
	
	private static volatile CloudConfigManager instance;
	
	private Context context;
	
	private ConfigProvider provider;
	
	public static CloudConfigManager getInstance(Context context) {
		if (CloudConfigManager.instance == null) {
			synchronized (CloudConfigManager.class) {
				if (CloudConfigManager.instance == null) {
					CloudConfigManager.instance = new CloudConfigManager(context);
				}
			}
		}
		return CloudConfigManager.instance;
	}
	
	private CloudConfigManager(Context context) {
		// The application context is kept rather than the caller's, so a passed-in activity is not
		// held by the static instance; later getInstance calls ignore their context argument.
		this.context = context.getApplicationContext();
		provider = new ConfigProvider(this.context);
	}

	public final String getMiuiVersion() {
		return provider.getConfigValue("sec_miuiv8_setver_use_popup_window", "miuiv8_version");
	}

}
