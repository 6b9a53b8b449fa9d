/*
 * Thrown when writing the verified archive to disk returns false; reported as 205.
 */
package blocker.ks.cm.antivirus.antiharass.callmark.update;

public final class SaveException extends Exception {
}
