// Stands in for libphonenumber's NumberParseException under the name blocker.com.crypto.cipher.core.EncryptionException.
package blocker.com.crypto.cipher.core;

public class EncryptionException extends Exception {
    public EncryptionException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
