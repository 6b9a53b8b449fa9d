/*
 * Static predicates that sort a phone-number tag into one category by exact, case-sensitive
 * equality with fixed Chinese labels. There is no trimming or substring matching, and a null or
 * empty tag always returns false. Each method is independent, and the six label sets do not
 * overlap, so a tag can satisfy at most one predicate.
 */
package blocker.com.alterel.security.callblock.telfirewall.keywords;

import android.text.TextUtils;

public final class SpamKeywords {
    /**
     * Accepts exactly six labels; a label with surrounding spaces does not match.
     */
    public static boolean isAdvertisementTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        return "广告推销".equals(tag) || "推销".equals(tag)
                || "理财推销".equals(tag) || "保险推销".equals(tag)
                || "培训推销".equals(tag) || "其他理财推销".equals(tag);
    }

    public static boolean isDeliveryTag(String tag) {
        return !TextUtils.isEmpty(tag) && "快递送餐".equals(tag);
    }

    public static boolean isHarassmentTag(String tag) {
        return !TextUtils.isEmpty(tag) && ("骚扰电话".equals(tag) || "骚扰".equals(tag));
    }

    public static boolean isFraudTag(String tag) {
        // Accepts exactly three labels.
        return !TextUtils.isEmpty(tag) && ("疑似诈骗".equals(tag) || "诈骗电话".equals(tag) || "诈骗".equals(tag));
    }

    public static boolean isTaxiTag(String tag) {
        return !TextUtils.isEmpty(tag) && "出租车".equals(tag);
    }

    public static boolean isAgencyTag(String tag) {
        // Accepts exactly two labels.
        return !TextUtils.isEmpty(tag) && ("中介".equals(tag) || "房产中介".equals(tag));
    }
}
