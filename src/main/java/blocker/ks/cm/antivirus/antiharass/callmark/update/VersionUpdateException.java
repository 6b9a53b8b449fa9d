/*
 * Thrown when storing the new patch version after a merge fails; reported as 210.
 */
package blocker.ks.cm.antivirus.antiharass.callmark.update;

public final class VersionUpdateException extends Exception {
}
