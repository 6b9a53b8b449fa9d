/*
 * Runnable that hides ContactActivity's letter overlay; ContactLetterListener posts it 1500 ms
 * after each letter change.
 */
package blocker.antivirus.antiharass.ui;

import android.view.View;

final class ContactOverlayHider implements Runnable {

	private ContactActivity activity;

	private ContactOverlayHider(ContactActivity activity) {
		this.activity = activity;
	}

	ContactOverlayHider(ContactActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void run() {
		activity.overlayView.setVisibility(View.GONE);
	}
}
