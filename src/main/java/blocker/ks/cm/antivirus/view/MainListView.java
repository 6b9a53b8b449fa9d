/*
 * Unlike a normal ListView, which shows a scrolling window of rows, this one sizes itself to all
 * of its rows, so it can sit inside a scrolling parent.
 */
package blocker.ks.cm.antivirus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures itself to its full content height
 */
public class MainListView extends ListView {


    public MainListView(Context context) {
        this(context, null);
    }

    public MainListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height MeasureSpec can hold: it keeps its size in the low 30 bits,
        // so MAX_VALUE is shifted right by 2.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
}
