/*
 * Caches the six text views of a call log row so CallItemAdapter can refill a recycled row without
 * calling findViewById again.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.widget.TextView;

final class CallItemViewHolder {
    TextView titleText;
    TextView subtitleText;
    TextView timeText;
    TextView countText;
    TextView statusText;
    TextView actionText;

    CallItemViewHolder() {
    }
}
