/*
 * Caches the five row views that BlockedRecordAdapter finds once per inflated row.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class RecordViewHolder {
   RelativeLayout container;
   TextView nameView;
   TextView numberView;
   TextView contentView;
   TextView statusView;
}
