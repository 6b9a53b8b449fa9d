/*
 * A ListView whose measured height is capped by a maxHeight read from layout attributes. onMeasure
 * swaps the size in the incoming height spec for the cap when the cap is positive and smaller. It
 * keeps the spec's mode, so the list can reach at most maxHeight.
 */
package blocker.com.alterel.security.callblock.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.cm.antivirus.res.StyleableAttrs;

public class ListViewMaxHeight extends ListView {
    private int maxHeight;

    public ListViewMaxHeight(Context context) {
        super(context, null);
    }

    public ListViewMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setMaxHeight(attrs);
    }

    public ListViewMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMaxHeight(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int definedMaxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: the parent offers AT_MOST 800 px and maxHeight is 300 px, so the list is
        // measured against AT_MOST 300. A cap of 0, which applies when no attributes are given,
        // turns the check off.
        if (maxHeight > 0 && maxHeight < definedMaxHeight) {
            int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, modeHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setMaxHeight(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.ListViewMaxHeight);
            // If attributes exist but lack the max-height value, the default Integer.MAX_VALUE is
            // never below the spec size, so no cap applies.
            maxHeight = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
            a.recycle();
        } else {
            maxHeight = 0;
        }
    }
}
