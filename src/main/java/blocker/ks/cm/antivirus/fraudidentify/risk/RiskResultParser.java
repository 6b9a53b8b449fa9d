package blocker.ks.cm.antivirus.fraudidentify.risk;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;

import com.alterel.security_cn.cluster.host.IHostManager;

/**
 * Parses the host's URL check result; fields 1 and 2 of the
 * comma-separated result are the verdict and the category.
 */
public class RiskResultParser {

    private static final String TAG = RiskResultParser.class.getSimpleName();

    /**
     * Returns null for a null url, when the host is unavailable (bit mask not positive or no host
     * manager), or when the host result is empty. Field 0 is ignored. For example, "x,DANGER,PORN"
     * gives DANGER/PORN, and "x" alone or unknown names give UNKNOWN/NORMAL.
     */
    public static RiskInfo parseRiskInfo(String url) {
        if (url == null)
            return null;
        RiskInfo riskInfo = null;
        String result = "";
        int bitMask = AntiharassHostApi.getHostBitMask();

        if (bitMask > 0) {
            IHostManager hostManager = AntiharassHostApi.getHostManager();
            if (hostManager != null) {
                result = hostManager.getHostProxy4BarcodeLib().getUrlCheckResult(url);
            }
        }

        //unable to verify
        if (result == null || result.isEmpty()) {
            return riskInfo;
        }
        String[] items = result.split(",");
        // A result made only of commas splits to an empty array and yields null.
        if (items != null && items.length != 0) {
            Verdict verdict = Verdict.UNKNOWN;
            RiskCategory category = RiskCategory.NORMAL;

            if (items.length > 1) {
                // valueOf is case-sensitive; any text that is not a constant name, including names
                // with surrounding spaces, falls back to UNKNOWN (and to NORMAL for the category).
                try {
                    verdict = Verdict.valueOf(items[1]);
                } catch (IllegalArgumentException e) {
                    verdict = Verdict.UNKNOWN;
                }
            }
            if (items.length > 2) {
                try {
                    category = RiskCategory.valueOf(items[2]);
                } catch (IllegalArgumentException e) {
                    category = RiskCategory.NORMAL;
                }
            }
            riskInfo = new RiskInfo(verdict, category);
        }
        return riskInfo;
    }
}
