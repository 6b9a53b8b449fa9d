package blocker.com.alterel.security.callblock.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {
    /**
     * Lowercased once at class load, so the checks below are case-insensitive.
     */
    private final static String model = Build.MODEL.toLowerCase();
    private final static String manufacturer = Build.MANUFACTURER.toLowerCase();
    private final static String brand = Build.BRAND.toLowerCase();

	/**
	 * Returns "" if the lookup throws; the setting itself may still be null.
	 */
	public static String getAndroidId(Context ctx) {
		String android_id = "";
		try {
			android_id = Settings.System
					.getString(ctx.getContentResolver(),
							Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {
		}
		return android_id;
	}

	public static String getDeviceId(Context ctx) {
		if (ctx == null) {
			return null;
        }

        // Null context gives null; otherwise the ID is left-padded to at least 32 characters.
        return padWithZeros(getAndroidId(ctx));
    }

    /**
     * Pads src with zeros so that the string will be at least as long as the expected length.
     * <p/>
     * If the source string is longer than the expected length, it is returned untouched.
     *
     * @param src      the source string to pad
     */
    private static String padWithZeros(String src) {
        // Zeros go in front: a 16-character ID gets 16 leading zeros, null becomes 32 zeros, and
        // longer input is returned unchanged.
        int srcLength = 0;
        if (src != null) {
            srcLength = src.length();
        }
        int expectedLength = 32;

        if (srcLength < expectedLength) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < expectedLength - srcLength; i++) {
                sb.append('0');
            }

            if (src != null) {
                sb.append(src);
            }
            return sb.toString();
        }
        return src;
    }

    public static boolean isHuaweiPModel() {
        // Substring matches, so any model containing "p7", "p8" or "p9" qualifies.
        return manufacturer.contains("huawei") && (model.contains("p7") || model.contains("p8") || model.contains("p9"));
    }


}
