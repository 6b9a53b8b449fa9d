/*
 * Caches the seven views of one firewall row so FirewallListAdapter looks them up once per
 * inflated view and keeps them in the view's tag.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FirewallViewHolder {
    View rowView;
    LinearLayout childContainer;
    TextView countText;
    TextView summaryText;
    View expandButton;
    TextView detailText;
    TextView actionText;

    /**
     * The byte argument is ignored and only forwards to the private constructor.
     */
    FirewallViewHolder(byte b) {
        this();
    }

    private FirewallViewHolder() {
    }
}
