/*
 * Receives a view's new and old horizontal and vertical scroll offsets.
 */
package blocker.ks.cm.antivirus.view;

import android.view.View;

public interface ScrollListener {
    void onScroll(View view, int l, int t, int oldl, int oldt);
}
