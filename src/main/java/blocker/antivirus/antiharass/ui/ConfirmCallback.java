/*
 * Callback fired by ModeConfirmDialog when the user presses its positive button.
 */
package blocker.antivirus.antiharass.ui;

public interface ConfirmCallback {
	abstract void onConfirm();
}
