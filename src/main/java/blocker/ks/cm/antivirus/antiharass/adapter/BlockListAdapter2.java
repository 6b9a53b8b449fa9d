/*
 * Binds a list of CallInfo entries to rows that show a name or mark, a number and a selection
 * label, and lets the user toggle each entry's selected flag by tapping its row. getView inflates
 * a row or reuses one, caches its three TextViews in a BlockListViewHolder, and fills them from
 * the item. Each tap flips the item's flag in the shared list, repaints the label, recounts the
 * selected items and posts the count to the handler given at construction. The selected flags live
 * on the CallInfo objects themselves, so the caller reads the choices back through getItems.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;

import com.cms.plugin.antiharass.R;
import com.common.device.ViewUtil;

import java.util.List;

/**
 * 
 * [号码列表的适配器，点击列表项切换选中状态]
 * 
 */

public final class BlockListAdapter2 extends BaseAdapter {

    /**
     * Shared with the caller; the adapter writes each entry's selected flag directly into these
     * objects.
     */
    List<CallInfo> items;
    Handler handler = null;
    /**
     * Recomputed from scratch on every tap, so it equals the number of selected items in the list
     * after each click.
     */
    int selectedCount = 0;
    private LayoutInflater inflater;

    public BlockListAdapter2(Context ctx, List<CallInfo> items, Handler handler) {
        super();
        this.items = items;
        this.handler = handler;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * 
     * 拿到列表数据
     * @return 列表数据
     */
    public final List<CallInfo> getItems() {
        return items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // Ids are plain positions, so an id follows the position, not the entry, when the list
        // changes.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final BlockListViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder stored as the tag; otherwise the holder saved by the earlier inflation is taken
        // back.
        if (convertView == null) {
            view = inflater.inflate(R.layout.cn, null);
            ViewUtil.applyAccessibilityDelegate(view);
            holder = new BlockListViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.nr);
            holder.numberText = (TextView) view.findViewById(R.id.op);
            holder.actionText = (TextView) view.findViewById(R.id.p2);
            view.setTag(holder);
        } else {
            holder = (BlockListViewHolder) view.getTag();
        }

        // 获取当前位置的记录
        final CallInfo callInfo = items.get(position);

        if (callInfo != null) {
            String number = callInfo.phoneNumber;
            String markName = callInfo.markText;
            // Visibility is reset first because a recycled row may have had the number hidden
            // while showing an earlier item.
            holder.numberText.setVisibility(View.VISIBLE);
            // With no mark the number goes on the name line and the second line is hidden; with
            // mark "Spam" and number "12345", the name line shows "Spam" and the second line
            // "12345".
            if (TextUtils.isEmpty(callInfo.markText)) {
                holder.numberText.setVisibility(View.GONE);
                holder.nameText.setText(number);
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(markName);
                holder.numberText.setText(number);
            }

            // 数据项是否选中
            if (callInfo.selected) {
                // Selected rows use label R.string.my in color R.color.bh, unselected rows
                // R.string.mu in R.color.bl, the same pair the click handler applies.
                holder.actionText.setText(R.string.my);
                holder.actionText.setTextColor(view.getContext().getResources().getColor(R.color.bh));
            } else {
                holder.actionText.setText(R.string.mu);
                holder.actionText.setTextColor(view.getContext().getResources().getColor(R.color.bl));
            }
        }

        // 点击事件
        view.setOnClickListener(new View.OnClickListener() {
            // A new listener is attached on each bind, so a recycled row toggles the item it
            // currently shows, captured together with its holder.
            @Override
            public final void onClick(final View v) {
                if (callInfo != null) {
                    if (callInfo.selected) {
                        callInfo.selected = false;

                    } else {
                        callInfo.selected = true;
                    }
                }
                if (callInfo.selected) {
                    holder.actionText.setText(R.string.my);
                    holder.actionText.setTextColor(holder.actionText.getContext().getResources()
                            .getColor(R.color.bh));
                } else {
                    holder.actionText.setText(R.string.mu);
                    holder.actionText.setTextColor(holder.actionText.getContext().getResources()
                            .getColor(R.color.bl));
                }
                // Counting every item instead of adding or subtracting one keeps the total right
                // whatever changed; with three items of which two are selected, arg1 becomes 2.
                selectedCount = 0;
                for (CallInfo w : items) {
                    if (w.selected) {
                        selectedCount += 1;
                    }
                }

                // 通知选中数量变化
                Message msg = handler.obtainMessage();
                // Message code 1 carries the new selected count in arg1 to the caller's handler.
                msg.what = 1;
                msg.arg1 = selectedCount;
                handler.sendMessage(msg);

            }

        });

        return view;

    }

}
