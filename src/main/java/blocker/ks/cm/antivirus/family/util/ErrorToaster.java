/*
 * Turns API error codes into short toast messages and converts numeric codes to base 36.
 */
package blocker.ks.cm.antivirus.family.util;

import android.content.Context;
import android.widget.Toast;

import com.cms.plugin.antiharass.R;

/**
 * 错误处理
 */
public final class ErrorToaster {

    /**
     * 根据请求api的错误码弹出提示
     */
    public static void showErrorToast(Context ctx, int errorCode) {

        int resId = 0;
        // Codes 100, 101 and -12 each have their own string, and -10 and -6 to -1 share one. Every
        // other code, such as 0 or -8, falls to the default.
        switch (errorCode) {
        case 100:
            resId = R.string.iu;
            break;
        case 101:
            resId = R.string.m4;
            break;
        case -12:
            resId = R.string.bk;
            break;
        case -10:
        case -6:
        case -5:
        case -4:
        case -3:
        case -2:
        case -1:
            resId = R.string.rw;
            break;
        default:
            resId = R.string.j4;
            break;
        }
        // A null context shows nothing.
        if (ctx != null) {
            Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将数字字符串转换为36进制,无法解析时原样返回
     */
	public static String toBase36(String familyCode) {
		try {
			// For example, "35" becomes "z" and "-36" becomes "-10". Non-digit text or a value
			// beyond long range throws NumberFormatException and comes back unchanged.
			long familyId = Long.parseLong(familyCode);
			familyCode = Long.toString(familyId, Character.MAX_RADIX);
		} catch (NumberFormatException e) {
		}
		return familyCode;
	}

}
