/*
 * Chooses the text shown for a caller and tests it against the spam keyword groups.
 */
package blocker.com.alterel.security.callblock.ui.telfirewall;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.telfirewall.keywords.SpamKeywords;

public final class PhoneNumberHelper {

    /**
     * Falls back from the tag name to the local tag to the contact name; the bean's getters never
     * return null, so the result is one of these or empty.
     */
    public static String getDisplayText(CallInfoBean callInfo)
    {
        String text = callInfo.getTagName();
        if (TextUtils.isEmpty(text)) {
            text = callInfo.getLocalTag();
            if (TextUtils.isEmpty(text))
                text = callInfo.getName();
        }
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * True when the chosen display text passes the fraud, advertisement or harassment test.
     */
    public static boolean isSpecialNumber(CallInfoBean callInfo) {
        String text = getDisplayText(callInfo);
        return SpamKeywords.isFraudTag(text) || SpamKeywords.isAdvertisementTag(text) || SpamKeywords.isHarassmentTag(text);
    }
}
