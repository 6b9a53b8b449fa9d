package blocker.com.alterel.security.callblock.telfirewall.constants;

import android.text.TextUtils;

public class ConstantsTel {
    /**
     * Each check is an exact match against fixed labels, so case and surrounding spaces must
     * agree. Null or empty input returns false, and no label belongs to two categories.
     */
    public static boolean isSalesCategory(String str) {
        return !TextUtils.isEmpty(str) && ("广告推销".equals(str) || "推销".equals(str) || "理财推销".equals(str) || "保险推销".equals(str) || "培训推销".equals(str) || "其他理财推销".equals(str));
    }

    public static boolean isDeliveryCategory(String str) {
        return !TextUtils.isEmpty(str) && "快递送餐".equals(str);
    }

    public static boolean isHarassmentCategory(String str) {
        return !TextUtils.isEmpty(str) && ("骚扰电话".equals(str) || "骚扰".equals(str));
    }

    public static boolean isFraudCategory(String str) {
        return !TextUtils.isEmpty(str) && ("疑似诈骗".equals(str) || "诈骗电话".equals(str) || "诈骗".equals(str));
    }

    public static boolean isTaxiCategory(String str) {
        return !TextUtils.isEmpty(str) && "出租车".equals(str);
    }

    public static boolean isAgencyCategory(String str) {
        return !TextUtils.isEmpty(str) && ("中介".equals(str) || "房产中介".equals(str));
    }
}
