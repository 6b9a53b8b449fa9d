/*
 * Carries the computed MD5 and the byte count of a download whose hash did not match the expected
 * value, both of which go into the 204 report.
 */
package blocker.ks.cm.antivirus.antiharass.callmark.update;

public final class Md5MismatchException extends Exception {
    private String hash;
    private long length;

    public final long getLength() {
        return this.length;
    }

    public Md5MismatchException(String hash, long length) {
        this.length = length;
        this.hash = hash;
    }

    public final String getHash() {
        return this.hash;
    }
}
