/*
 * Scrolls ContactActivity's list to the row recorded in letterIndex for a chosen first letter, and
 * briefly shows that section's text in an overlay. ContactOverlayHider, posted on the activity's
 * handler, hides the overlay again later.
 */
package blocker.antivirus.antiharass.ui;

import android.view.View;

final class ContactLetterListener implements LetterSelectionListener {
	private ContactActivity activity;

	private ContactLetterListener(ContactActivity activity) {
		this.activity = activity;
	}

	ContactLetterListener(ContactActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void onLetterChanged(String letter) {
		if (activity.letterIndex.get(letter) != null) {
			int pos = (Integer) activity.letterIndex.get(letter);
			activity.listView.setSelection(pos);

			// pos also indexes sections, so it must be below its length. Each new letter pushes
			// the 1500 ms hide back, which keeps the overlay visible during quick letter changes.
			if (activity.sections != null && activity.sections.length > pos) {
				activity.overlayView.setVisibility(View.VISIBLE);
				activity.overlayView.setText(activity.sections[pos]);

				// 重新计时
				activity.indexHandler.removeCallbacks(activity.contactIndexer);
				activity.indexHandler.postDelayed(activity.contactIndexer,
						1500L);
			}
		}
	}
}
