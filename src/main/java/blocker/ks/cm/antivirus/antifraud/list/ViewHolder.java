/*
 * Holds a row's child views, found once when getView inflates it, so recycled rows skip
 * findViewById.
 */
package blocker.ks.cm.antivirus.antifraud.list;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
   RelativeLayout container;
   ImageView icon;
   TextView nameView;
   TextView numberView;
   TextView reasonView;
   TextView timeView;
   LinearLayout actionButton;
   LinearLayout deleteButton;
}
