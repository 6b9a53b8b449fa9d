// Stands in for libphonenumber's PhoneNumberUtil (parse, then format E164) under the name
// blocker.com.crypto.cipher.core.CipherHelper: encrypt(number, region) parses with the region and gives the E164 form;
// encrypt(e164, DEFAULT_KEY) formats an E164 number as E164 again. No cryptography is involved.
package blocker.com.crypto.cipher.core;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public final class CipherHelper {
    private static final CipherHelper INSTANCE = new CipherHelper();
    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();

    public static CipherHelper getInstance() {
        return INSTANCE;
    }

    public String encrypt(String number, String key) throws EncryptionException {
        String region = CipherConstants.DEFAULT_KEY.equals(key) ? "ZZ" : key;
        try {
            return util.format(util.parse(number, region), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            throw new EncryptionException(e);
        }
    }
}
