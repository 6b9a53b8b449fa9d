/*
 * Forwards every scroll position change to one optional ScrollListener, passing the new and old
 * offsets.
 */
package blocker.ks.cm.antivirus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports scroll changes to a listener
 */
public class MainScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public MainScrollView(Context context) {
        this(context, null);
    }

    public MainScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves like a plain ScrollView.
        if (this.scrollListener != null) {
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }

    /**
     * set listener when the scrollview is scrolled
     */
    public void setScrollChangeListener(ScrollListener scrollListener) {
        // Replaces any earlier listener; null stops the callbacks.
        this.scrollListener = scrollListener;
    }

}
