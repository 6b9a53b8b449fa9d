// Stands in for libphonenumber's PhoneNumberFormat.E164 as a key string, under the name blocker.com.crypto.cipher.core.CipherConstants.
package blocker.com.crypto.cipher.core;

public final class CipherConstants {
    public static final String DEFAULT_KEY = "E164";
}
