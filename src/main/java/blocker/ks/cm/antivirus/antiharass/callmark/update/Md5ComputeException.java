/*
 * Signals that hashing a downloaded buffer failed, keeping the buffer's byte length for the 213
 * report.
 */
package blocker.ks.cm.antivirus.antiharass.callmark.update;

public final class Md5ComputeException extends Exception {
    private long length;

    public final long getLength() {
        return this.length;
    }

    public Md5ComputeException(int length) {
        this.length = (long) length;
    }
}
