/*
 * Callback a listener runs once it finishes handling an item action.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

public interface Completion {
	void onFinished();
}
