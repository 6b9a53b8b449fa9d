/*
 * Static predicates that test a mark label against fixed sets of Chinese category strings, one set
 * per method. Each returns false for a null or empty label, and otherwise needs an exact,
 * case-sensitive match with one string in its set. No trimming or partial matching is done, so a
 * label with extra spaces or characters matches nothing.
 */
package blocker.com.alterel.security.callblock.telfirewall.constants;

import android.text.TextUtils;

public class ConstantsTel {
    public static boolean isSalesCategory(String label) {
        return !TextUtils.isEmpty(label) && ("广告推销".equals(label) || "推销".equals(label) || "理财推销".equals(label) || "保险推销".equals(label) || "培训推销".equals(label) || "其他理财推销".equals(label));
    }

    public static boolean isDeliveryCategory(String label) {
        return !TextUtils.isEmpty(label) && "快递送餐".equals(label);
    }

    public static boolean isHarassmentCategory(String label) {
        return !TextUtils.isEmpty(label) && ("骚扰电话".equals(label) || "骚扰".equals(label));
    }

    public static boolean isFraudCategory(String label) {
        return !TextUtils.isEmpty(label) && ("疑似诈骗".equals(label) || "诈骗电话".equals(label) || "诈骗".equals(label));
    }

    public static boolean isTaxiCategory(String label) {
        return !TextUtils.isEmpty(label) && "出租车".equals(label);
    }

    public static boolean isAgencyCategory(String label) {
        return !TextUtils.isEmpty(label) && ("中介".equals(label) || "房产中介".equals(label));
    }
}
