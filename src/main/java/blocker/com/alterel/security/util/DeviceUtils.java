/*
 * Static device probes. They match the lower-cased build model, manufacturer and display strings,
 * read ANDROID_ID and the SIM operator, and parse a Flyme firmware version into a two-digit
 * integer.
 */
package blocker.com.alterel.security.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.device.SystemProps;

public class DeviceUtils {

    /**
     * Lower-cased once at class load, so the model checks below are case-insensitive substring
     * matches.
     */
    private static final String MODEL = Build.MODEL.toLowerCase();

    public static boolean isSamsung() {
        // Reads the manufacturer property with "unknown" as the fallback. The comparison is exact
        // and case-sensitive.
        return "samsung".equals(SystemProps.getSystemProperty("ro.product.manufacturer", "unknown"));
    }

    public static boolean isGalaxyS6() {
        return MODEL.contains("sm-g920");
    }

    public static boolean isGalaxyS6Edge() {
        return MODEL.contains("sm-g925");
    }

    public static boolean isAsusZenfone() {
        return MODEL.contains("asus_z007");
    }

    public static boolean isAsusZ00d() {
        return MODEL.contains("z00d");
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Any exception is swallowed and leaves the empty-string result.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            // ignore
        }
        return androidId;
    }

    public static String getPaddedAndroidId(Context context) {
        if (context == null) {
            return null;
        }

        return padTo32(getAndroidId(context));
    }

    /**
     * Left-pads with '0' to 32 characters. A 16-character id gets 16 zeros, and null becomes 32
     * zeros. An id longer than 32 gets no padding and is not cut.
     */
    private static String padTo32(String androidId) {
        int androidIdLen = (androidId == null) ? 0 : androidId.length();

        StringBuilder sb = new StringBuilder();
        final int paddingLen = 32 - androidIdLen;
        for (int i = 0; i < paddingLen; i++) {
            sb.append('0');
        }
        if (androidId != null) {
            sb.append(androidId);
        }
        return sb.toString();
    }

    /**
     * 获取网络运营商编号函数（MCC） 移动国家代码（Mobile Country Code，MCC）是由3位数字组成， 一般情况下，我们从SIM卡的IMSI号前位获得这些信息。
     *
     * @param context 用来获取系统服务
     * @return MCC，获取失败时返回null
     */
    public static String getSimOperatorMcc(Context context) {

        if (null == context) {
            return null;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = tm.getSimOperator();

        // The operator string starts with the 3-digit MCC. For "310260" the result is "310".
        // Anything shorter than 3 characters, such as an empty string, gives null.
        if (null == simOperator || simOperator.length() < 3) {
            return null;
        }

        return simOperator.substring(0, 3);
    }

    public static boolean isFlyme() {
        boolean isFlyme = true;
        // getFlymeVersion returns -1 only when the display string is not Flyme or cannot be
        // parsed.
        if (-1 == getFlymeVersion()) {
            isFlyme = false;
        }
        return isFlyme;
    }

    /**
     * 判断flyme4.5.x以上版本
     */
    public static boolean isFlymeAtLeast45() {
        boolean bln = false;
        int intFlymeVer = getFlymeVersion();
        if (45 <= intFlymeVer) {
            bln = true;
        }
        return bln;
    }

    /**
     * "Flyme 4.5.1A" loses its spaces and splits on '.' into ["flyme4","5","1a"]. The last
     * character of the first piece (4) times 10, plus the first character of the second piece (5),
     * gives 45. With no '.', the result stays -1. A non-digit character throws
     * NumberFormatException, which is caught and also leaves -1.
     */
    private static int getFlymeVersion() {
        int flymeVer = -1;
        String display = Build.DISPLAY;
        if (!TextUtils.isEmpty(display) && display.toLowerCase().contains("flyme")) {
            display = display.replace(" ", "");
            try {
                // 主版本号末位 * 10 + 次版本号首位，如 4.5 -> 45
                String[] as = display.toLowerCase().split("\\.");
                if (2 <= as.length) {
                    flymeVer = Integer.valueOf(as[0].substring(as[0].length() - 1)) * 10 +
                            Integer.valueOf(display.toLowerCase().split("\\.")[1].substring(0, 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flymeVer;
    }

    public static boolean isXiaomiMi4() {
        // Reads Build.MODEL on each call instead of the cached MODEL. The match needs the space in
        // "mi 4".
        return Build.MODEL.toLowerCase().contains("mi 4");
    }
}
