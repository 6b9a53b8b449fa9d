/*
 * Callback interface with a single no-argument onAction hook for callers to implement.
 */
package blocker.antivirus.antiharass.ui;

public interface ActionCallback {
	abstract void onAction();
}
