/*
 * Calls its ViewShowListener once the view's top edge is at or above the bottom of the screen.
 * While attached, it listens to scroll and layout changes in its view tree and also checks right
 * after attaching. Each check is posted, so the screen position is read after the pending layout
 * pass.
 */
package blocker.ks.cm.antivirus.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.common.device.ViewUtil;

public class InScreenTextView extends TextView
        implements ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnScrollChangedListener {

    public InScreenTextView(Context context) {
        this(context, null);
    }

    public InScreenTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InScreenTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    ViewShowListener showListener;
    /**
     * Once this is true, checks stop and the listener is not called again. setShow(false) re-arms
     * the check, and setShow(true) suppresses it.
     */
    boolean shown = false;

    public void setShow(boolean show) {
        shown = show;
    }

    @Override
    public void onScrollChanged() {
        checkPosition();
    }

    @Override
    public void onGlobalLayout() {
        checkPosition();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        checkPosition();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnScrollChangedListener(this);
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    private void checkPosition() {
        if (!shown) {
            post(new Runnable() {
                @Override
                public void run() {
                    int[] position = new int[2];
                    getLocationOnScreen(position);
                    // shown is read again because several posted checks can be queued, and only
                    // the first to pass calls the listener. Only the vertical position is tested:
                    // with a screen height of 1920, a view at y 2000 keeps waiting while one at
                    // 1800 fires.
                    if (!shown && position[1] <= ViewUtil.getScreenHeight(getContext())) {
                        shown = true;
                        if (showListener != null) {
                            showListener.onShow();
                        }
                    }
                }
            });
        }
    }

    public void setViewShowListener(ViewShowListener listener) {
        this.showListener = listener;
    }
}
