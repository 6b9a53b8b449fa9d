// Stands in for libphonenumber's NumberParseException under the obfuscated name blocker.com.RB.RA.RA.RC (name scheme B).
package blocker.com.RB.RA.RA;

public class RC extends Exception {
    public RC(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
