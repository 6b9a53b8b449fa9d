package blocker.ks.cm.antivirus.fraudidentify;

import blocker.ks.cm.antivirus.fraudidentify.bean.AnalyzeResult;

/**
 * Hands one result to the callback on the identifier's looper; the checked text becomes the
 * result's content, which the result page shows.
 */
final class ResultDeliveryTask implements Runnable {
    private final FraudIdentifier identifier;
    private final AnalyzeResult result;
    private final String text;
    private final ResultCallback callback;

    ResultDeliveryTask(FraudIdentifier identifier, AnalyzeResult result, String text, ResultCallback callback) {
        this.identifier = identifier;
        this.result = result;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public final void run() {
        result.setContent(text);
        callback.onAnalyzed(result);
    }
}
