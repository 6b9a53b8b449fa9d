/*
 * Caches the text, layout, image and divider views of one call detail row, so an adapter can keep
 * them in the row's tag and refill them on reuse without looking each view up again.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 列表项的ViewHolder
 */
final class CallDetailViewHolder {
    TextView timeText;
    TextView actionText;
    TextView badgeText;
    TextView labelText;
    TextView countText;
    TextView statusText;
    TextView titleText;
    RelativeLayout container;
    View iconFrame;
    LinearLayout contentLayout;
    View divider;
    View bottomView;
    TextView subtitleText;
    View separatorView;
    ImageView iconView;

    CallDetailViewHolder() {
    }
}
