// Stands in for libphonenumber's NumberParseException under the obfuscated name blocker.com.RB.RA.RA.RB_2 (name scheme A).
package blocker.com.RB.RA.RA;

public class RB_2 extends Exception {
    public RB_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
