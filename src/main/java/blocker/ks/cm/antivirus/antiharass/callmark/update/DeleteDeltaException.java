/*
 * Thrown when the patch file after a merge is absent or undeletable; reported as 209.
 */
package blocker.ks.cm.antivirus.antiharass.callmark.update;

public final class DeleteDeltaException extends Exception {
}
