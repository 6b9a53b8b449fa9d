/*
 * Holds the icon and label views found once in an inflated row, so AppListAdapter.getView can
 * refill recycled rows without searching the view tree.
 */
package blocker.antivirus.dnd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.plugin.antiharass.R;

final class AppViewHolder {
	ImageView icon;
	TextView label;

	AppViewHolder(View view) {
		icon = (ImageView) view.findViewById(R.id.l2);
		label = (TextView) view.findViewById(R.id.l3);
	}
}
