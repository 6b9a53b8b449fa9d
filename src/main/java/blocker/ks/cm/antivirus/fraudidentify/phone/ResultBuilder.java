package blocker.ks.cm.antivirus.fraudidentify.phone;

import android.content.res.Resources;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.telfirewall.keywords.SpamKeywords;
import blocker.ks.cm.antivirus.fraudidentify.bean.AnalyzeResult;

import com.cms.plugin.antiharass.R;

public final class ResultBuilder {
    /**
     * When directRs is true, the text was the number itself, and the title and description follow
     * rk. Otherwise a generic title is used with the mark put into the description. The icon comes
     * from the mark alone.
     */
    public static AnalyzeResult buildResult(boolean directRs, Resources resources, PhoneIdentifyResult result, int rk) {
        AnalyzeResult result2 = new AnalyzeResult();
        result2.setIdentifyType(2);
        result2.setRiskLevel(rk);
        if (directRs) {
            String string;
            // withPhoneSuffix calls contains, so markText must not be null here.
            String withPhoneSuffix = withPhoneSuffix(result.markText);
            if (rk == 2 || rk == 1) {
                // A zero count gives an empty description. For example, markedNum 37 is formatted
                // into R.string.ra.
                if (result.markedNum != 0) {
                    string = resources.getString(R.string.ra, new Object[]{Integer.valueOf(result.markedNum)});
                    result2.setLocation(result.location);
                    result2.setTitle(withPhoneSuffix);
                    result2.setDesc(string);
                } else {
                    string = "";
                    result2.setLocation(result.location);
                    result2.setTitle(withPhoneSuffix);
                    result2.setDesc(string);
                }
            } else if (rk == 3) {
                string = resources.getString(R.string.ku);
                result2.setLocation(result.location);
                result2.setTitle(withPhoneSuffix);
                result2.setDesc(string);
            } else {
                // Without this, an empty mark would give a title of the suffix alone.
                if (TextUtils.isEmpty(result.markText)) {
                    withPhoneSuffix = resources.getString(R.string.lr);
                }
                string = resources.getString(R.string.l_);
                result2.setLocation(result.location);
                result2.setTitle(withPhoneSuffix);
                result2.setDesc(string);
            }
        } else {
            result2.setTitle(resources.getString(R.string.l8));
            result2.setDesc(resources.getString(R.string.lq, new Object[]{withPhoneSuffix(result.markText)}));
        }
        String str = result.markText;
        int i;
        // The first matching group wins. The taxi and short-number checks are exact matches, not
        // contains.
        if (SpamKeywords.isHarassmentTag(str)) {
            i = R.string.nn;
        } else if (SpamKeywords.isAdvertisementTag(str)) {
            i = R.string.no;
        } else if (SpamKeywords.isAgencyTag(str)) {
            i = R.string.nc;
        } else if (SpamKeywords.isDeliveryTag(str)) {
            i = R.string.nm;
        } else {
            boolean isTaxi = true;
            if (TextUtils.isEmpty(str) || (!"出租车".equals(str) && !"滴滴/优步".equals(str))) {
                isTaxi = false;
            }
            if (isTaxi) {
                i = R.string.o4;
            } else if (SpamKeywords.isFraudTag(str)) {
                i = R.string.np;
            } else if (TextUtils.isEmpty(str) || !"短号".equals(str)) {
                i = R.string.mr;
            } else {
                i = R.string.mv;
            }
        }
        result2.setIconResId(i);
        return result2;
    }

    /**
     * Adds the suffix unless the mark already contains it, so "X" becomes "X电话".
     */
    private static String withPhoneSuffix(String str) {
        if (str.contains("电话")) {
            return str;
        }
        return str + "电话";
    }
}
