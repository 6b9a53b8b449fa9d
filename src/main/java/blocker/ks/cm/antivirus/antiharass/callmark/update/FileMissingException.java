/*
 * Thrown when the written archive cannot be found afterwards; reported as 206.
 */
package blocker.ks.cm.antivirus.antiharass.callmark.update;

public final class FileMissingException extends Exception {
}
