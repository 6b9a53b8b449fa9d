/*
 * Holds one inflated row's child views so that recycled rows can reuse them without repeating
 * findViewById lookups.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.view.View;
import android.widget.TextView;

import blocker.ks.cm.antivirus.view.KsToggleButton;

final class ViewHolder {
	TextView title;
	TextView subtitle;
	KsToggleButton firstToggle;
	KsToggleButton secondToggle;
	View primaryRow;
	View secondaryRow;
	View container;
	TextView summary;
	
	ViewHolder() {
	}
}
