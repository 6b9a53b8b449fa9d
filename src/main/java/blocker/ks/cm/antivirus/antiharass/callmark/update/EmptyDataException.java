/*
 * Thrown when the download returns a null or zero-length array; reported as 212.
 */
package blocker.ks.cm.antivirus.antiharass.callmark.update;

public final class EmptyDataException extends Exception {
}
