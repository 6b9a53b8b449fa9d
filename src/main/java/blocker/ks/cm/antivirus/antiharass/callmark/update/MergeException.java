/*
 * Thrown when merging the downloaded patch into the database returns false; reported as 208.
 */
package blocker.ks.cm.antivirus.antiharass.callmark.update;

public final class MergeException extends Exception {
}
