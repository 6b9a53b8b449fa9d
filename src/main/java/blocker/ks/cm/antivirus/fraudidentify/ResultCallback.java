/*
 * Receives each AnalyzeResult that FraudIdentifier posts through its handler.
 */
package blocker.ks.cm.antivirus.fraudidentify;

import blocker.ks.cm.antivirus.fraudidentify.bean.AnalyzeResult;

public interface ResultCallback {
    void onAnalyzed(AnalyzeResult analyzeResult);
}
