/*
 * Builds a display name from Build.MANUFACTURER and Build.MODEL. A model that begins with a known
 * key followed by a separator gets that key's mapped name plus the rest of the model. Otherwise
 * the manufacturer's mapped name, or the raw manufacturer, is joined to the model, and a fixed
 * suffix replaces an all-digit model longer than four characters.
 */
package blocker.ks.cm.antivirus.family.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 设备品牌
 */
public final class DeviceBrand {

    /**
     * Keys are lowercase to match the lowercased manufacturer and model. Some keys are prefixes of
     * others, and a HashMap gives no iteration order.
     */
    private static Map<String, String> brandNames;
    private static Pattern digitsPattern;
    private static Pattern lettersPattern;

    static {
        digitsPattern = Pattern.compile("[0-9]*");
        lettersPattern = Pattern.compile("[a-zA-Z]*");
        brandNames = new HashMap<String, String>();
        brandNames.put("android", "安卓");
        brandNames.put("xiaomi", "小米");
        brandNames.put("redmi",  "红米");
        brandNames.put("mi",  "小米");
        brandNames.put("hm",  "红米");
        brandNames.put("oppo", "OPPO");
        brandNames.put("vivo", "vivo");
        brandNames.put("huawei", "华为");
        brandNames.put("honor",  "荣耀");
        brandNames.put("meizu", "魅族");
        brandNames.put("samsung", "三星");
        brandNames.put("zte", "中兴");
        brandNames.put("nubia",  "努比亚");
        brandNames.put("lenovo", "联想");
        brandNames.put("coolpad", "酷派");
        brandNames.put("sony", "索尼");
        brandNames.put("smartisan", "锤子");
        brandNames.put("doov", "朵唯");
        brandNames.put("hisense", "海信");
        brandNames.put("leeco", "乐视");
        brandNames.put("letv", "乐视");
        brandNames.put("gionee", "金立");
        brandNames.put("xiaolajiao", "小辣椒");
        brandNames.put("koobee", "酷比");
        brandNames.put("tcl", "TCL");
        brandNames.put("le", "乐视");
        brandNames.put("lg", "LG");
        brandNames.put("lge", "LG");
        brandNames.put("lephone", "LePhone");
    }

    /**
     * Returns null for an unknown key. A mapped name made only of ASCII letters gets a trailing
     * space so it doesn't run into the model; for example, "ABC" becomes "ABC ".
     */
    private static String appendSpaceIfAlpha(String manufacturer) {
        String brand = brandNames.get(manufacturer);
        if (!TextUtils.isEmpty(brand)) {
            if (brand != null && lettersPattern.matcher(brand).matches()) {
                brand = brand + " ";
            }
        }
        return brand;
    }

    private static String buildDeviceName(String manufacturer, String model) {
        try {
            String processedManufacturer = manufacturer.toLowerCase();
            String processedModel = model.toLowerCase();
            for (Map.Entry<String, String> entry : brandNames.entrySet()) {
                if (processedModel.startsWith(entry.getKey())) {
                    // The key must be followed by ' ', '_' or '-'. So "android-X1" gives the
                    // android name plus "X1", while "lephone x" is not taken by the shorter key
                    // "le" but by "lephone". A model equal to a key makes charAt throw into the
                    // catch below.
                    char lastChar = model.charAt(entry.getKey().length());
                    if (lastChar == ' ' ||
                            lastChar == '_' ||
                            lastChar == '-') {
                        return appendSpaceIfAlpha(entry.getKey())
                                + model.substring(
                                entry.getKey().length(),
                                model.length()).trim();
                    }
                }
            }

            String manufactureName = appendSpaceIfAlpha(processedManufacturer);
            if (TextUtils.isEmpty(manufactureName)) {
                manufactureName = manufacturer;
            }
            // For example, an unknown maker "Acme" with model "123456" gives "Acme" plus the
            // suffix, while model "Z1" gives "AcmeZ1" with no space.
            if (model != null && digitsPattern.matcher(model).matches() && model.length() > 4) {
                return manufactureName + "手机";
            }
            return manufactureName + model;
        } catch (Exception e) {
            return manufacturer.toUpperCase();
        }
    }

    /**
     * 获取设备名称
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return buildDeviceName(manufacturer, model);
    }
}
