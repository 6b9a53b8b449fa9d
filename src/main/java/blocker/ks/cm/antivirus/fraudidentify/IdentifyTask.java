package blocker.ks.cm.antivirus.fraudidentify;

import android.util.Patterns;

import blocker.ks.cm.antivirus.fraudidentify.bean.AnalyzeResult;
import blocker.ks.cm.antivirus.fraudidentify.phone.PhoneNumberExtractor;

import java.util.regex.Matcher;

/**
 * One identify request, run on the network executor. A phone number goes to the number query, a
 * web address to the site check; other text goes to the fraud rules, then the numbers in it, then
 * the SMS filter, then the first web address in it. When nothing identifies it, an empty result
 * (unidentified) is delivered.
 */
final class IdentifyTask implements Runnable {
    private final FraudIdentifier identifier;
    private final String text;
    private final ResultCallback callback;

    IdentifyTask(FraudIdentifier identifier, String text, ResultCallback callback) {
        this.identifier = identifier;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String input = text.trim();
        boolean identified;
        if (PhoneNumberExtractor.stripSeparators(input).matches("\\d{3,15}")) {
            identified = FraudIdentifier.identifyPhoneNumber(identifier, input, callback, 1);
        } else if (Patterns.WEB_URL.matcher(input).matches()) {
            identified = FraudIdentifier.identifySite(identifier, input, callback, 2);
        } else {
            identified = FraudIdentifier.identifyChatContent(identifier, input, callback)
                    || FraudIdentifier.identifyPhoneNumber(identifier, input, callback, 0)
                    || FraudIdentifier.identifyBySmsFilter(identifier, input, callback);
            if (!identified) {
                Matcher matcher = Patterns.WEB_URL.matcher(input);
                if (matcher.find()) {
                    identified = FraudIdentifier.identifySite(identifier, matcher.group(), callback, 0);
                }
            }
        }
        if (!identified) {
            identifier.deliverResult(callback, new AnalyzeResult(), text);
        }
    }
}
