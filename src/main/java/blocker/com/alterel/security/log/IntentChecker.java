package blocker.com.alterel.security.log;

import android.content.Intent;
import android.os.BadParcelableException;
import android.util.Log;

public class IntentChecker {

	private static final String tag = IntentChecker.class.getSimpleName();

	/**
	 * Checks that the intent's extras can be read without an exception.
	 *
	 * @param i intent
	 * @return result
	 */
	public static boolean hasSecurityExtra(Intent i) {
		// Reading any extra makes the intent unparcel its extras, so malformed data throws here. A
		// null intent also throws and returns false.
		try {
			i.getStringArrayExtra("SecurityCheck");
			return true;
		} catch (Exception e) {}

		return false;
	}

	public static boolean isParcelableSafe(Intent intent) {

		if (intent != null) {
			try {
				// The empty key only forces unparceling. A null intent is treated as safe and
				// returns true.
				intent.getParcelableExtra("");
			} catch (BadParcelableException e) {
				Log.e(tag, "malformed intent: " + e);
				return false;
			} catch (RuntimeException re) {
				Log.e(tag, "malformed intent: " + re);
				return false;
			}
		}

		return true;
	}

}
