/*
 * Answers device questions from Build fields, a system property, Settings and the SIM operator.
 * The model checks match lowercase substrings of Build.MODEL. The Android ID helpers return a
 * 32-character zero-padded form. The Flyme checks parse Build.DISPLAY into a two-digit version, or
 * -1.
 */
package blocker.com.alterel.security.log;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.device.SystemProps;

/**
 * 获取设备的一些属性信息
 */
public final class DeviceInfo {

    /**
     * Lowercased once at class load, so each check below is a case-insensitive substring match.
     */
    private static final String model = Build.MODEL.toLowerCase();

    public static boolean isSamsung() {
        // Exact lowercase match on the manufacturer property; the "unknown" default makes a
        // missing property return false.
        return "samsung".equals(
                SystemProps.getSystemProperty("ro.product.manufacturer", "unknown"));
    }

    public static boolean isGalaxyS6() {
        return model.contains("sm-g920");
    }

    public static boolean isGalaxyS6Edge() {
        return model.contains("sm-g925");
    }

    public static boolean isAsusZ007() {
        return model.contains("asus_z007");
    }

    public static boolean isAsusZ00d() {
        return model.contains("z00d");
    }

    public static String getAndroidId(Context context) {
        // Stays "" if the lookup throws, since any Throwable is swallowed; otherwise it is
        // whatever getString returns, which may be null.
        String androidId = "";
        try {
            androidId = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {

        }
        return androidId;
    }

    public static String getPaddedAndroidId(final Context context) {
        if (null == context) {
            return null;
        }

        String androidId = getAndroidId(context);
        // A null ID counts as length 0, giving 32 zeros.
        int idLength = ((null == androidId) ? 0 : androidId.length());

        final int paddedLength = 32;
        StringBuilder paddedSb = new StringBuilder();
        // Left-pads with zeros up to 32 characters, for example a 16-character ID gets 16 zeros.
        // An ID of 32 or more characters gets no padding and is not cut.
        for (int i = 0; i < paddedLength - idLength; i++) {
            paddedSb.append('0');
        }
        if (null != androidId) {
            paddedSb.append(androidId);
        }

        return paddedSb.toString();
    }

    private static final int MCC_LEN = 3;
    public static String getMcc(final Context context) {
        if (null == context) {
            return null;
        }

        TelephonyManager tm = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the first three characters of the SIM operator string, for example "310260"
        // gives "310". A null operator, or one shorter than three characters, gives null.
        String simOperator = tm.getSimOperator();
        String mcc = (simOperator != null && simOperator.length() >= MCC_LEN)
                ? new StringBuilder().append(simOperator.substring(0, MCC_LEN)).toString() : null;
        return mcc;
    }

    public static boolean isFlyme() {
        return -1 != getFlymeVersion();
    }

    public static boolean isFlymeVersionAtLeast45() {
        return getFlymeVersion() >= 45;
    }

    private static int getFlymeVersion() {
        int v = -1;

        final String display = android.os.Build.DISPLAY;
        if (TextUtils.isEmpty(display) || !display.toLowerCase().contains("flyme")) {
            return v;
        }

        final String rexxFlyme = display.replace(" ", "");
        try {
            // Needs at least one dot; without one, v stays -1.
            if (2 <= rexxFlyme.toLowerCase().split("\\.").length) {
                final String middleVer = rexxFlyme.toLowerCase().split("\\.")[0].substring(
                        rexxFlyme.toLowerCase().split("\\.")[0].length() - 1);

                final int major = Integer.valueOf(middleVer) * 10;
                v = Integer.valueOf(rexxFlyme.toLowerCase().split("\\.")[1].substring(0, 1)) + major;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    public static boolean isMi4() {
        return Build.MODEL.toLowerCase().contains("mi 4");
    }
}
