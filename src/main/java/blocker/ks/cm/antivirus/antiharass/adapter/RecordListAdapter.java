/*
 * Lists CallInfo records in a ListView. Each row shows the mark text above the phone number, or
 * the number alone when there is no mark. The row's delete button removes that record from the
 * backing list and reports it, with the number of records left, to the RemoveListener before
 * refreshing. setRecords swaps in a new list. Removal changes whatever list the adapter currently
 * holds, which is the caller's list.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.content.Context;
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

public final class RecordListAdapter extends BaseAdapter {
    List<CallInfo> records;
    RemoveListener removeListener;
    private Context context;

    public RecordListAdapter(Context context, List<CallInfo> records) {
        this.context = context;
        this.records = records;
    }

    public final void setRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * Replaces the reference rather than copying, so later deletions change this new list.
     */
    public final void setRecords(List<CallInfo> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.records.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.records.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        RecordViewHolder2 holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.dd, null);
            // Applied only when a row is first inflated; recycled rows already carry it.
            ViewUtil.applyAccessibilityDelegate(view);
            holder = new RecordViewHolder2((byte) 0);
            holder.primaryText = (TextView) view.findViewById(R.id.nr);
            holder.secondaryText = (TextView) view.findViewById(R.id.ns);
            holder.deleteButton = (TextView) view.findViewById(R.id.nq);
            view.setTag(holder);
        } else {
            holder = (RecordViewHolder2) view.getTag();
        }

        CallInfo info = this.records.get(i);
        // A null entry leaves both values null, so the primary text is cleared and the secondary
        // line is hidden.
        String phoneNumber = null;
        String markText = null;
        if (info != null) {
            phoneNumber = info.phoneNumber;
            markText = info.markText;
        }

        // Three cases: no mark shows the number alone; mark and number show the mark with the
        // number beneath; a mark without a number shows the mark alone.
        if (TextUtils.isEmpty(markText)) {
            holder.secondaryText.setVisibility(View.GONE);
            holder.primaryText.setText(phoneNumber);
        } else {
            holder.primaryText.setText(markText);
            if (TextUtils.isEmpty(phoneNumber)) {
                holder.secondaryText.setVisibility(View.GONE);
            } else {
                holder.secondaryText.setVisibility(View.VISIBLE);
                holder.secondaryText.setText(phoneNumber);
            }
        }

        // The click reads the position that was bound, not the record itself. Nothing is removed
        // unless a listener is set. For example, deleting row 1 of 3 calls onRemoved with that
        // record and 2.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                if (removeListener != null) {
                    CallInfo record = RecordListAdapter.this.records.get(i);
                    RecordListAdapter.this.records.remove(record);
                    removeListener.onRemoved(record, RecordListAdapter.this.records.size());
                    notifyDataSetChanged();
                }
            }
        });

        return view;
    }
}
