/*
 * Turns a phone lookup and a risk level into an AnalyzeResult with identify type 2. The title,
 * description and location depend on directRs and riskLevel. The icon is chosen separately from
 * the mark text: first by SpamKeywords tag checks in a fixed order, then by exact comparison with
 * a few literal marks.
 */
package blocker.ks.cm.antivirus.fraudidentify.phone;

import android.content.res.Resources;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.telfirewall.keywords.SpamKeywords;
import blocker.ks.cm.antivirus.fraudidentify.bean.AnalyzeResult;

import com.cms.plugin.antiharass.R;

public final class ResultBuilder {
    /**
     * When directRs is true, the text was the number itself, and the title and description follow
     * riskLevel. Otherwise a generic title is used with the mark put into the description. The icon comes
     * from the mark alone.
     */
    public static AnalyzeResult buildResult(boolean directRs, Resources resources, PhoneIdentifyResult result, int riskLevel) {
        AnalyzeResult analyzeResult = new AnalyzeResult();
        analyzeResult.setIdentifyType(2);
        analyzeResult.setRiskLevel(riskLevel);
        if (directRs) {
            String desc;
            String withPhoneSuffix = withPhoneSuffix(result.markText);
            if (riskLevel == 2 || riskLevel == 1) {
                // A non-zero vote count is formatted into the description; with zero votes the
                // description is empty.
                if (result.markedNum != 0) {
                    desc = resources.getString(R.string.ra, new Object[]{Integer.valueOf(result.markedNum)});
                    analyzeResult.setLocation(result.location);
                    analyzeResult.setTitle(withPhoneSuffix);
                    analyzeResult.setDesc(desc);
                } else {
                    desc = "";
                    analyzeResult.setLocation(result.location);
                    analyzeResult.setTitle(withPhoneSuffix);
                    analyzeResult.setDesc(desc);
                }
            } else if (riskLevel == 3) {
                desc = resources.getString(R.string.ku);
                analyzeResult.setLocation(result.location);
                analyzeResult.setTitle(withPhoneSuffix);
                analyzeResult.setDesc(desc);
            } else {
                // For level 0 with no mark, a fallback title resource replaces the suffix-only
                // title that withPhoneSuffix produced from the empty mark.
                if (TextUtils.isEmpty(result.markText)) {
                    withPhoneSuffix = resources.getString(R.string.lr);
                }
                desc = resources.getString(R.string.l_);
                analyzeResult.setLocation(result.location);
                analyzeResult.setTitle(withPhoneSuffix);
                analyzeResult.setDesc(desc);
            }
        } else {
            // Numbers found inside longer text get a fixed title, the mark with its suffix
            // formatted into the description, and no location.
            analyzeResult.setTitle(resources.getString(R.string.l8));
            analyzeResult.setDesc(resources.getString(R.string.lq, new Object[]{withPhoneSuffix(result.markText)}));
        }
        String markText = result.markText;
        int iconResId;
        // The first matching tag check wins, so a mark that is both a harassment tag and a fraud
        // tag gets the harassment icon.
        if (SpamKeywords.isHarassmentTag(markText)) {
            iconResId = R.string.nn;
        } else if (SpamKeywords.isAdvertisementTag(markText)) {
            iconResId = R.string.no;
        } else if (SpamKeywords.isAgencyTag(markText)) {
            iconResId = R.string.nc;
        } else if (SpamKeywords.isDeliveryTag(markText)) {
            iconResId = R.string.nm;
        } else {
            boolean isTaxi = true;
            // Taxi marks need an exact match with one of two literals, unlike the substring tests
            // in identifyPhoneNumber.
            if (TextUtils.isEmpty(markText) || (!"出租车".equals(markText) && !"滴滴/优步".equals(markText))) {
                isTaxi = false;
            }
            if (isTaxi) {
                iconResId = R.string.o4;
            } else if (SpamKeywords.isFraudTag(markText)) {
                iconResId = R.string.np;
            } else if (TextUtils.isEmpty(markText) || !"短号".equals(markText)) {
                iconResId = R.string.mr;
            } else {
                iconResId = R.string.mv;
            }
        }
        analyzeResult.setIconResId(iconResId);
        return analyzeResult;
    }

    /**
     * The suffix is appended unless the mark already contains it, so "推销" becomes "推销电话" and a
     * mark that already contains the suffix is returned unchanged.
     */
    private static String withPhoneSuffix(String mark) {
        if (mark.contains("电话")) {
            return mark;
        }
        return mark + "电话";
    }
}
