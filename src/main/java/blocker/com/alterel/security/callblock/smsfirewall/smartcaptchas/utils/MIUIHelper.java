/*
 * Builds an Intent that opens the MIUI security center's permission editor for one package, using
 * MiuiUtils to pick the action, target component and extra by MIUI version. On V5 the extra is the
 * package's uid from PackageManager. On V6, V7 or V8 it is the package name.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import blocker.com.alterel.security.util.rom.MiuiUtils;

public class MIUIHelper 
{
	private static String cachedString = null;
	
	public static Intent buildPermissionEditorIntent(Context context, String packageName)
	{
		Intent intent = new Intent();
		
		// On V5, a failed uid lookup (-1) makes the method return null instead of an intent.
		if(MiuiUtils.isV5()){
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
			
			int packageUid = getPackageUid(context, packageName);
			if(packageUid==-1){
				intent = null;
			} else {
				intent.putExtra("extra_package_uid", packageUid);
			}
		} else if(MiuiUtils.isV6() || MiuiUtils.isV7OrV8()){
			intent.setAction("miui.intent.action.APP_PERM_EDITOR");
			intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
			intent.putExtra("extra_pkgname", packageName);
		}
		
		// On any other version, non-MIUI included, the Intent returned is non-null but has no
		// action, component or extra.
		return intent;
	}
	
	/**
	 * Returns -1 when context is null or the package is not installed; NameNotFoundException is
	 * printed and not rethrown.
	 */
	private static int getPackageUid(Context context, String packageName) {
		int uid= -1;
		if(context != null){
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(packageInfo != null){
				uid = packageInfo.applicationInfo.uid;
			}
		}
		return uid;
	}
}
