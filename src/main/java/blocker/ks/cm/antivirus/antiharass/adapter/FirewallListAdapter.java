/*
 * Binds a list of FirewallItem rows for a ListView. Each row shows the main record's content, its
 * name, number and time, a message count, and a check toggle. An expanded row also lists one text
 * view per child record. Clicking the row or its expand button flips the item's expanded flag and
 * calls notifyDataSetChanged, which makes getView rebind every visible row. Clicking the toggle
 * changes the item's checked state in place and tells the optional FirewallListener. The adapter
 * holds the caller's list and changes flags on its items directly.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import blocker.antivirus.antiharass.ui.FirewallListener;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;

import com.cms.plugin.antiharass.R;
import com.common.device.ViewUtil;

import java.util.List;

public final class FirewallListAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference, so getCount and getItem always see the caller's current list.
     */
    private List<FirewallItem> items;
    private LayoutInflater inflater;
    FirewallListener listener;

    public FirewallListAdapter(Context context, List<FirewallItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public final void setListener(FirewallListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        FirewallViewHolder holder;
        // Rows are looked up once, when the ListView has no view to recycle; the holder is stored
        // as the tag and read back on reuse.
        if (view == null) {
            view = this.inflater.inflate(R.layout.ad, (ViewGroup) null);
            holder = new FirewallViewHolder((byte) 0);
            holder.rowView = view.findViewById(R.id.hc);
            holder.childContainer = (LinearLayout) view.findViewById(R.id.hf);
            holder.countText = (TextView) view.findViewById(R.id.h1);
            holder.summaryText = (TextView) view.findViewById(R.id.hd);
            holder.expandButton = view.findViewById(R.id.he);
            holder.detailText = (TextView) view.findViewById(R.id.h3);
            holder.actionText = (TextView) view.findViewById(R.id.h8);
            view.setTag(holder);
        } else {
            holder = (FirewallViewHolder) view.getTag();
        }

        final FirewallItem item = this.items.get(i);
        // A null entry skips all binding and returns the view exactly as it was bound before.
        if (item != null) {
            holder.actionText.setText(item.checked ? R.string.mx : R.string.mt);
            holder.actionText.setTextColor(this.context.getResources().getColor(item.checked ? R.color.bh : R.color.bl));
            // Captures this row's item and holder, and updates only the label and colour rather
            // than refreshing the list; the listener runs after the flags have changed.
            holder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    item.setChecked(!item.checked);
                    holder.actionText.setText(item.checked ? R.string.mx : R.string.mt);
                    holder.actionText.setTextColor(context.getResources().getColor(item.checked ? R.color.bh : R.color.bl));
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            });

            holder.summaryText.setText(item.record.content);
            holder.detailText.setText(formatRecord(item.record));
            // Counts the main record plus its children, in full-width brackets: three children
            // gives "（4）", and no children gives "（1）".
            holder.countText.setText(item.hasChildren() ? "（" + (item.children.size() + 1) + "）" : "（1）");
            // Children show only when the row is expanded and has some.
            holder.childContainer.setVisibility((!item.expanded || !item.hasChildren()) ? View.GONE : View.VISIBLE);
            // A collapsed row clips the detail text to 2 lines; an expanded row allows up to 20.
            holder.detailText.setMaxLines(item.expanded ? 20 : 2);

            // A recycled view may still hold another row's child views, so they are cleared on
            // every bind before any are added.
            holder.childContainer.removeAllViews();
            if (item.expanded && item.hasChildren()) {
                for (SmsRecord record : item.children) {
                    LinearLayout container = holder.childContainer;
                    TextView childView = (TextView) this.inflater.inflate(R.layout.ab, null);
                    childView.setText(formatRecord(record));
                    container.addView(childView);
                    ((LinearLayout.LayoutParams) childView.getLayoutParams()).topMargin = ViewUtil.dp2px(container.getContext(), 10.0f);
                }
            }

            // One listener serves both the row and the expand button; the full refresh re-runs
            // getView, which shows or hides the children and changes the line limit.
            View.OnClickListener toggleListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    item.expanded = !item.expanded;
                    FirewallListAdapter.this.notifyDataSetChanged();
                }
            };
            holder.rowView.setOnClickListener(toggleListener);
            holder.expandButton.setOnClickListener(toggleListener);
        }
        return view;
    }

    /**
     * Produces "name  [number]  time" with two spaces on each side of the bracketed number.
     */
    private static String formatRecord(SmsRecord record) {
        return record.name + "  [" + record.number + "]  " + record.time;
    }

    /**
     * Sets every item and all its children, then refreshes once. FirewallListener is not called
     * from here.
     */
    public final void setAllChecked(boolean checked) {
        for (FirewallItem item : this.items) {
            item.setChecked(checked);
        }
        notifyDataSetChanged();
    }
}
