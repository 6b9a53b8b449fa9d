/*
 * Caches a row's three text views so RecordListAdapter finds them once per inflated view.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.widget.TextView;

final class RecordViewHolder2 {
    TextView primaryText;
    TextView secondaryText;
    TextView deleteButton;

    RecordViewHolder2(byte b) {
        this();
    }

    private RecordViewHolder2() {
    }
}
