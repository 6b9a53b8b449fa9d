/*
 * Callback run, from the polling thread, once the requested permission is granted.
 */
package blocker.com.alterel.security.callblock.smsfirewall.ui;

public interface PermissionGrantListener {

	public void onGranted();
}
