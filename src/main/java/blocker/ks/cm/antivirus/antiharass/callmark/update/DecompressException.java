/*
 * Thrown when unpacking the saved archive returns false; reported as 207.
 */
package blocker.ks.cm.antivirus.antiharass.callmark.update;

public final class DecompressException extends Exception {
}
