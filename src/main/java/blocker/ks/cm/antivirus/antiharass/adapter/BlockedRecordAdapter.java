/*
 * Binds a checklist of blocked SMS records; each row shows the number, the time, the formatted
 * content and a status label driven by the record's selected flag. Tapping a row flips selected
 * directly on the record in the caller's list. It then updates the status text and colour in
 * place, without notifyDataSetChanged, and calls ActionCallback.onAction.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.antivirus.antiharass.ui.ActionCallback;

import com.cms.plugin.antiharass.R;

import java.util.List;

public final class BlockedRecordAdapter extends BaseAdapter {
   Context context;
   ActionCallback changeListener;
   private LayoutInflater inflater;
   /**
    * Held by reference, so selection toggles are written straight into the caller's records.
    */
   private List<SmsRecord> records;

   public BlockedRecordAdapter(Context context, List<SmsRecord> list) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.records = list;
   }

   public final void setOnChangeListener(ActionCallback listener) {
      this.changeListener = listener;
   }

   public final int getCount() {
      return this.records.size();
   }

   public final Object getItem(int position) {
      return this.records.get(position);
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   /**
    * Views are cached in a RecordViewHolder tag, so a recycled row skips findViewById.
    */
   public final View getView(int position, View convertView, ViewGroup parent) {
      final RecordViewHolder holder;
      if (convertView == null) {
         convertView = this.inflater.inflate(R.layout.aa, (ViewGroup)null);
         holder = new RecordViewHolder();
         holder.container = (RelativeLayout)convertView.findViewById(R.id.gz);
         holder.nameView = (TextView)convertView.findViewById(R.id.h1);
         holder.numberView = (TextView)convertView.findViewById(R.id.h2);
         holder.contentView = (TextView)convertView.findViewById(R.id.h3);
         holder.statusView = (TextView)convertView.findViewById(R.id.h8);
         convertView.setTag(holder);
      } else {
         holder = (RecordViewHolder)convertView.getTag();
      }

      final SmsRecord record = this.records.get(position);
      if (record != null) {
         holder.nameView.setText(record.number);
         holder.nameView.setTextColor(this.context.getResources().getColor(R.color.a2));
         holder.numberView.setText(record.time);
         holder.numberView.setTextColor(this.context.getResources().getColor(R.color.z));
         // The content is HTML-escaped before it goes into a string that Html.fromHtml parses, so
         // tags in the message show as plain text.
         holder.contentView.setText(Html.fromHtml(this.context.getResources().getString(R.string.cx, new Object[]{TextUtils.htmlEncode(String.valueOf(record.content))})));
         // selected picks both the status text and its colour, and the click handler must keep the
         // same pairing.
         holder.statusView.setText(record.selected?R.string.mx:R.string.mt);
         holder.statusView.setTextColor(this.context.getResources().getColor(record.selected?R.color.bh:R.color.bl));
         // A new listener is set on every bind, so a recycled row toggles the record it currently
         // shows through the captured record and holder.
         holder.container.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
               // Example: selected false, tap, becomes true with text mx and colour bh; a second
               // tap returns it to mt and bl.
               record.selected = !record.selected;
               holder.statusView.setText(record.selected?R.string.mx:R.string.mt);
               holder.statusView.setTextColor(BlockedRecordAdapter.this.context.getResources().getColor(record.selected?R.color.bh:R.color.bl));
               if (BlockedRecordAdapter.this.changeListener != null) {
                  BlockedRecordAdapter.this.changeListener.onAction();
               }

            }
         });
      }

      return convertView;
   }
}
