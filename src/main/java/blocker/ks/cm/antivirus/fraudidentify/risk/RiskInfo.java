/*
 * Immutable pair of a verdict and a category, built by RiskResultParser and read by
 * RiskResultBuilder.
 */
package blocker.ks.cm.antivirus.fraudidentify.risk;

public final class RiskInfo {
    public final Verdict verdict;
    public final RiskCategory category;

    public RiskInfo(Verdict verdict, RiskCategory risk) {
        this.verdict = verdict;
        this.category = risk;
    }
}
