/*
 * Holds the row views that BlockListAdapter3 finds once after inflating a row; it is stored as the
 * row's tag, so recycled rows reuse it without new lookups.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder2 {
   RelativeLayout container;
   TextView nameView;
   TextView numberView;
   TextView timeView;
   ImageView typeIcon;
   LinearLayout actionLayout;
   TextView actionText;
   ImageView actionIcon;
   LinearLayout deleteLayout;
   TextView deleteText;
   View divider;
}
