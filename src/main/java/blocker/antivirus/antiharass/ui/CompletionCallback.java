/*
 * Callback with a single onComplete hook; SmsDeleteDialog calls it after deleting.
 */
package blocker.antivirus.antiharass.ui;

public interface CompletionCallback {
	abstract void onComplete();
}
