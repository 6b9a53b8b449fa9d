/*
 * Caches the child views of one record row, so RecordListAdapter can rebind a recycled row without
 * looking its views up again.
 */
package blocker.ks.cm.antivirus.family.main;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class RecordViewHolder {
	ImageView iconView;
	TextView nameView;
	TextView timeView;
	TextView statusView;
	TextView extraView;
	TextView detailView;
	TextView remarkView;
	RelativeLayout actionLayout;
	RelativeLayout clickLayout;

	RecordViewHolder() {
	}
}
