/*
 * Holds an inclusive message-length window; both bounds stay at -1 until setRange gives real
 * values.
 */
package blocker.com.alterel.security.callblock.smsfirewall.rules.model;

public final class LengthRange {

    public int min = -1;
    public int max = -1;

    public LengthRange(){
        setRange(-1, -1);
    }

    public final void setRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

}
