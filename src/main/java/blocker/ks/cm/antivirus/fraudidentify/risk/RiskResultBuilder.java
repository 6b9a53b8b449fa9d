/*
 * Turns a RiskInfo into an AnalyzeResult whose texts come from string resources. The verdict is
 * checked first: DANGER, and SAFE when fromScan, return early. Every other case goes through a
 * switch on the category. fromScan selects between two wordings for safe and danger texts. The
 * icon id is always set last from the risk level through getRiskTextResId.
 */
package blocker.ks.cm.antivirus.fraudidentify.risk;

import android.content.res.Resources;

import blocker.ks.cm.antivirus.fraudidentify.bean.AnalyzeResult;

import com.cms.plugin.antiharass.R;

public final class RiskResultBuilder {

    /**
     * riskInfo must be non-null because its fields are read directly. For example, verdict DANGER
     * with fromScan true uses R.string.ks as the type and sets risk level 1, so the icon becomes
     * R.string.ni. Verdict SAFE with category NORMAL and fromScan false leaves the title and
     * description as "" and the risk level at 0, so the icon becomes R.string.nl.
     */
    public static AnalyzeResult buildResult(RiskInfo riskInfo, boolean fromScan, Resources res) {
        AnalyzeResult result = new AnalyzeResult();
        result.setIdentifyType(3);

        Verdict verdict = riskInfo.verdict;
        String type;

        // A SAFE verdict that is not from a scan does not return here and falls through to the
        // category switch.
        if (verdict == Verdict.SAFE) {
            if (fromScan) {
                fillSafeResult(result, res);
                result.setIconResId(getRiskTextResId(result));
                return result;
            }
        } else if (verdict == Verdict.DANGER) {
            type = res.getString(R.string.ks);
            fillDangerResult(result, res, fromScan, type);
            result.setRiskLevel(1);

            result.setIconResId(getRiskTextResId(result));
            return result;
        }

        // This switch is reached only for the UNKNOWN verdict, or for SAFE when not from a scan.
        // FRIEND hits default and leaves only the identify type set. PORN and SHELL_SHOCK fill
        // danger text whether or not the result came from a scan.
        switch (riskInfo.category) {
            case FINANCIAL:
                if (fromScan) {
                    fillSafeResult(result, res);
                }
                break;
            case LOCATION:
            case MEDICAL:
            case VIDEO_CAPTURE:
            case UNKNOWN:
                if (fromScan) {
                    result.setTitle(res.getString(R.string.lr));
                    result.setDesc(res.getString(R.string.ls));
                    result.setRiskLevel(0);
                    result.setIconResId(R.string.mq);
                }
                break;
            case NORMAL:
                if (fromScan) {
                    fillSafeResult(result, res);
                }
                break;
            case PORN:
                type = res.getString(R.string.lb);
                fillDangerResult(result, res, fromScan, type);
                result.setRiskLevel(1);
                result.setIconResId(R.string.mq);
                break;
            case SHELL_SHOCK:
                type = res.getString(R.string.lf);
                fillDangerResult(result, res, fromScan, type);
                result.setRiskLevel(1);
                result.setIconResId(R.string.mq);
                break;
            default:
                break;
        }
        // Replaces any icon id set in the switch. Because identifyType is 3, the result depends
        // only on the risk level.
        result.setIconResId(getRiskTextResId(result));
        return result;
    }

    /**
     * Returns R.string.nl when the identify type is 0 or the risk level is not 1, 2 or 3.
     * Otherwise levels 1, 2 and 3 map to R.string.ni, nk and nj; for example, level 3 from a safe
     * fill gives R.string.nj.
     */
    private static int getRiskTextResId(AnalyzeResult bean) {
        int riskText = R.string.nl;

        if (bean.getIdentifyType() != 0) {
            if (bean.getRiskLevel() != 0) {
                switch (bean.getRiskLevel()) {
                    case 1:
                        riskText = R.string.ni;
                        break;
                    case 2:
                        riskText = R.string.nk;
                        break;
                    case 3:
                        riskText = R.string.nj;
                        break;
                }
            }
        }
        return riskText;
    }

    /**
     * Sets risk level 3; callers then set the final icon from that level.
     */
    private static void fillSafeResult(AnalyzeResult result, Resources res) {
        result.setTitle(res.getString(R.string.ld));
        result.setDesc(res.getString(R.string.le));
        result.setRiskLevel(3);
        result.setIconResId(R.string.mq);
    }

    /**
     * From a scan, the type itself becomes the title and is passed as the format argument of
     * R.string.lt. Otherwise the title is fixed to R.string.l8 and the type is formatted into
     * R.string.lq. The risk level is left to the caller.
     */
    private static void fillDangerResult(AnalyzeResult result, Resources res, boolean fromScan,
                                         String type) {
        String desc;
        if (fromScan) {
            result.setTitle(type);
            desc = res.getString(R.string.lt, type);
        } else {
            result.setTitle(res.getString(R.string.l8));
            desc = res.getString(R.string.lq, type);
        }
        result.setDesc(desc);
    }

}
