// Stands in for CircularReveal's io.codetail.widget.RevealFrameLayout (ozodrukh, not on Maven Central). The platform reveal
// clips the view itself, so the container is a plain FrameLayout.
package blocker.io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {
    public RevealFrameLayout(Context context) {
        super(context);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
