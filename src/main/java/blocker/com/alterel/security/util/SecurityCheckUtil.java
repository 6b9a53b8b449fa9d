/*
 * Probes Intent extras by reading them, so that extras which cannot be unparcelled are caught here
 * instead of crashing later code.
 */
package blocker.com.alterel.security.util;

import android.content.Intent;
import android.os.BadParcelableException;
import android.util.Log;

/**
 * 检查 Intent 的附加数据是否可以正常读取
 */
public class SecurityCheckUtil {
	private static final String TAG = SecurityCheckUtil.class.getSimpleName();

	public static boolean hasSecurityCheckExtra(Intent intent) {
		boolean result = false;

		try {
			// The return value is ignored. Any read that does not throw, even when the extra is
			// absent, gives true. A null intent throws and gives false.
			intent.getStringArrayExtra("SecurityCheck");
			result = true;
		} catch (Exception e) {
		}

		return result;
	}

	public static boolean isIntentSafe(Intent intent) {
		// A null intent counts as safe.
		boolean result = true;

		// Reading any extra forces the extras to be unparcelled
		if (intent != null) {
			try {
				intent.getParcelableExtra("");
			} catch (BadParcelableException e) {
				Log.e(TAG, "malformed intent: " + e);
				result = false;
			} catch (RuntimeException e) {
				Log.e(TAG, "malformed intent: " + e);
				result = false;
			}
		}

		return result;
	}
}
