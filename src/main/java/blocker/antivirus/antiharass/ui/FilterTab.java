/*
 * One clickable tab, made up of an item view, a count label and a text label, at a fixed index
 * within FilterTabs. Clicking it makes FilterTabs restyle every tab and then tells the tab
 * listener which tab was picked. All colors and drawables come from fields on FilterTabs.
 */
package blocker.antivirus.antiharass.ui;

import android.view.View;
import android.widget.TextView;

final class FilterTab implements View.OnClickListener {
    /**
     * Position assigned by FilterTabs; it is compared with the selected index.
     */
    private int index;
    private View itemView;
    private TextView labelView;
    private TextView countView;
    private FilterTabs tabs;

    public FilterTab(FilterTabs selector, View item, TextView countView, TextView labelView,
                     int index) {
        this.tabs = selector;
        this.itemView = item;
        this.countView = countView;
        this.labelView = labelView;
        this.index = index;
        // The click listener goes on the item view only, which is what onClick checks for.
        this.itemView.setOnClickListener(this);
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Three looks. Selected tabs with index 0, 2 or 3 (among the 0..5 that FilterTabs builds) get
     * activeBackground and activeTextColor. Other selected tabs get inactiveBackground and
     * inactiveTextColor. Unselected tabs get unselectedBackground and separate count and label
     * colors.
     */
    public final void setActive(boolean active) {
        int highlighted;
        int useHighlight = 1;
        if (active) {
            // Some tabs use the alternate highlight style when selected
            if (this.index == 2 || this.index == 3 || this.index == 6 || this.index == 0) {
                highlighted = 1;
            } else {
                highlighted = 0;
            }
            if (highlighted == 0) {
                useHighlight = 0;
            }
            // useHighlight ends up equal to highlighted: 1 for those indexes, 0 otherwise.
            countView.setBackgroundResource(useHighlight != 0 ? tabs.activeBackground : tabs.inactiveBackground);
            int textColor;
            if (useHighlight != 0) {
                textColor = tabs.activeTextColor;
            } else {
                textColor = tabs.inactiveTextColor;
            }
            countView.setTextColor(textColor);
            labelView.setTextColor(textColor);
            return;
        }
        countView.setBackgroundResource(tabs.unselectedBackground);
        countView.setTextColor(tabs.inactiveCountColor);
        labelView.setTextColor(tabs.inactiveLabelColor);
    }

    @Override
    public final void onClick(View view) {
        if (view == itemView) {
            // Styles are updated before the listener runs, so the listener sees the new selection
            // already drawn; the label text is passed as a String.
            tabs.selectTab(this.index);
            if (tabs.tabListener != null) {
                tabs.tabListener.onTabSelected(this.index, labelView.getText().toString());
            }
        }
    }
}
