/*
 * No-op base for the protection cards: it passes construction through to the panel card and
 * supplies empty click, inflation and refresh hooks plus a zero layout id for subclasses to
 * override.
 */
package blocker.ks.cm.antivirus.protection.card;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import blocker.ks.cm.antivirus.antiharass.panel.PanelCallback;

public class BaseCard extends blocker.ks.cm.antivirus.antiharass.panel.BaseCard {

	protected LinearLayout cardView;
	
	public BaseCard(Activity activity, ViewGroup parent, Handler handler, PanelCallback callback) {
		super(activity, parent, handler, callback);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onViewInflated() {
	}

	@Override
	public void refresh() {
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

}
