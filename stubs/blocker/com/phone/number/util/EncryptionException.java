// Stands in for libphonenumber's NumberParseException under the name blocker.com.phone.number.util.EncryptionException.
package blocker.com.phone.number.util;

public class EncryptionException extends Exception {
    public EncryptionException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
