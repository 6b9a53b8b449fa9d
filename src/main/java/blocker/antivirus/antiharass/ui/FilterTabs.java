/*
 * Builds six FilterTab objects from one selector view, with indexes 0 to 5 in the order they are
 * added, and loads the colors and drawable ids they share. selectTab restyles every tab by
 * comparing each tab's index with the chosen one. The constructor selects nothing, so the tabs
 * keep their layout styling until the first selectTab call. Only clicks, not selectTab itself,
 * notify the TabSelectListener.
 */
package blocker.antivirus.antiharass.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class FilterTabs {
    private Context context;
    int activeBackground;
    int activeTextColor;
    int inactiveBackground;
    int inactiveCountColor;
    int inactiveLabelColor;
    int inactiveTextColor;
    /**
     * -1 means no tab has been selected yet.
     */
    private int selectedIndex = -1;
    TabSelectListener tabListener;
    private ArrayList<FilterTab> tabs;
    int unselectedBackground;

    public FilterTabs(View selector) {
        this.context = selector.getContext();
        this.tabs = new ArrayList();
        // Colors are read once here as values; the backgrounds below are kept as resource ids
        // because setBackgroundResource takes an id.
        this.inactiveCountColor = this.context.getResources().getColor(R.color.bn);
        this.inactiveLabelColor = this.context.getResources().getColor(R.color.d5);
        this.inactiveTextColor = this.context.getResources().getColor(R.color.h);
        this.activeTextColor = this.context.getResources().getColor(R.color.bv);
        this.unselectedBackground = R.drawable.ck;
        this.inactiveBackground = R.drawable.ci;
        this.activeBackground = R.drawable.cl;
        // index is incremented before each add and index - 1 is passed, so the tabs get 0, 1, 2,
        // 3, 4, 5.
        int index = 0;
        index += 1;
        this.tabs.add(new FilterTab(this, selector.findViewById(R.id.cf), (TextView) selector
                .findViewById(R.id.cg),
                (TextView) selector.findViewById(R.id.ch), index - 1));
        index += 1;
        this.tabs.add(new FilterTab(this, selector.findViewById(R.id.ci), (TextView) selector
                .findViewById(R.id.cj),
                (TextView) selector.findViewById(R.id.ck), index - 1));
        index += 1;
        this.tabs.add(new FilterTab(this, selector.findViewById(R.id.cl), (TextView) selector
                .findViewById(R.id.cm),
                (TextView) selector.findViewById(R.id.cn), index - 1));
        index += 1;
        this.tabs.add(new FilterTab(this, selector.findViewById(R.id.cp), (TextView) selector
                .findViewById(R.id.cq),
                (TextView) selector.findViewById(R.id.cr), index - 1));
        index += 1;
        this.tabs.add(new FilterTab(this, selector.findViewById(R.id.cs), (TextView) selector
                .findViewById(R.id.ct),
                (TextView) selector.findViewById(R.id.cu), index - 1));
        index += 1;
        this.tabs.add(new FilterTab(this, selector.findViewById(R.id.cv), (TextView) selector
                .findViewById(R.id.cw),
                (TextView) selector.findViewById(R.id.cx), index - 1));
    }

    public final void setTabListener(TabSelectListener l) {
        this.tabListener = l;
    }

    /**
     * The index is not range-checked; a value that matches no tab leaves every tab in the
     * unselected look.
     */
    public final void selectTab(int index) {
        this.selectedIndex = index;
        Iterator it = this.tabs.iterator();
        while (it.hasNext()) {
            FilterTab tab = (FilterTab) it.next();
            tab.setActive(tab.getIndex() == this.selectedIndex);
        }
    }
}
