/*
 * Converts dp, sp and px values using DisplayMetrics that init caches once. Before init succeeds,
 * it falls back to a 720x1280 screen at density 2. The width and height scales compare the screen
 * in dp against 360x640 dp. For example, 1080 px wide at density 3 gives 1080*2/(3*720) = 1.0.
 */
package blocker.com.alterel.security.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DimenUtils {
	public static DisplayMetrics displayMetrics = null;

	private static Resources resources = null;

	public static Float widthScale;

	public static Float heightScale;

	private static float convertDimension(int unit, float value,
			DisplayMetrics metrics) {
		// Unit codes not handled below leave 0.
		float result = 0f;

		switch (unit) {
		case TypedValue.COMPLEX_UNIT_DIP:
		case TypedValue.COMPLEX_UNIT_SP:
			result = TypedValue.applyDimension(unit, value, metrics);
			break;

		/**
		 * px 转为 dp
		 */
		case 6:
			result = value / metrics.density;
			break;

		/**
		 * px 转为 sp
		 */
		case 7:
			result = value / metrics.scaledDensity;
			break;

		/**
		 * 根据高度缩放后 按dp转换
		 */
		case 8:
			result = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					value * getHeightScale(), metrics);
			break;

		// Multiplies by the height scale only, with no dp conversion.
		case 9:
			result = value * getHeightScale();
			break;

		/**
		 * 根据宽度缩放后 按dp转换
		 */
		case 10:
			result = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					value * getWidthScale(), metrics);
			break;

		default:
			break;
		}

		return result;
	}

	public static int dpToPx(Context context, float dpValue) {
		// This overload uses the given context's metrics and does not need init.
		return (int) convertDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				context.getResources().getDisplayMetrics());
	}

	public static int dpToPx(float dpValue) {
		// Before init, 10 dp becomes 20 px. Both paths truncate toward zero instead of rounding.
		if (!isInitialized()) {
			// Before init the dp value is converted at the assumed default density.
			return (int) (dpValue * getDensity());
		}

		return (int) convertDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				displayMetrics);
	}

	public static float getWidthScale() {
		// Computed once and then kept. If it is first read before init, it is computed from the
		// defaults (720*2/(2*720) = 1) and stays 1 after init.
		if (widthScale == null) {
			widthScale = (getScreenWidth() * 2f)
					/ (getDensity() * 720f);
		}

		return widthScale;
	}

	public static float getHeightScale() {
		if (heightScale == null) {
			heightScale = (getScreenHeight() * 2f)
					/ (getDensity() * 1280f);
		}

		return heightScale;
	}

	public static int getScreenWidth() {
		if (!isInitialized()) {
			return 720;
		}

		return (int) (displayMetrics.widthPixels);
	}

	public static int getScreenHeight() {
		if (!isInitialized()) {
			return 1280;
		}

		return (int) (displayMetrics.heightPixels);
	}

	public static float getDensity() {
		if (!isInitialized()) {
			return 2;
		}

		return displayMetrics.density;
	}

	public static boolean isInitialized() {
		if (displayMetrics == null) {
			return false;
		}

		return true;
	}

	/**
	 * Once displayMetrics is set, later calls return true without looking at context. A null
	 * context, null resources or null metrics return false and leave the class uninitialized.
	 */
	public static synchronized boolean init(Context context) {
		if (displayMetrics == null) {

			if (context == null) {
				return false;
			}

			resources = context.getResources();
			if (resources == null) {
				return false;
			}

			displayMetrics = resources.getDisplayMetrics();
			if (displayMetrics == null) {
				return false;
			}
		}

		return true;
	}
}
