/*
 * Holds one entry row's container, texts, tag and icon so the adapter can rebind recycled rows
 * without repeated findViewById lookups.
 */
package blocker.antivirus.dnd.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DndItemViewHolder {
  LinearLayout container;
  TextView titleView, subtitleView, timeView;
  TextView tagView;
  ImageView iconView;
}
