/*
 * Holds a block list row's three text views so BlockListAdapter2 can reuse them from the row's
 * tag.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.widget.TextView;

final class BlockListViewHolder {
    TextView nameText;
    TextView numberText;
    TextView actionText;

    BlockListViewHolder() {
    }
}
