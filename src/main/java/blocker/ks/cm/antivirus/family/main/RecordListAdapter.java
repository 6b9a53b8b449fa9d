/*
 * Turns intercept records into list rows, reusing recycled row views through a RecordViewHolder
 * stored as each view's tag. Rows are laid out by message type: type 1 shows the address and a
 * body summary, and type 2 a phone number with mark count and location. Types 3 and 4 show a
 * title, a content summary, mark info and a tappable area that opens the record's link. The
 * activity replaces the whole list through updateRecords.
 */
package blocker.ks.cm.antivirus.family.main;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.family.model.InterceptHistory;
import blocker.ks.cm.antivirus.family.model.InterceptMessage;

import com.cms.plugin.antiharass.R;

import java.util.List;

public final class RecordListAdapter extends BaseAdapter {
	/**
	 * Held by reference rather than copied, so rows read the caller's own list.
	 */
	private List<InterceptMessage> records;
	Context context;
	private LayoutInflater inflater;
	String defaultName;

	public RecordListAdapter(Context context, List<InterceptMessage> records) {
		this.context = context;
		this.records = records;
		this.inflater = LayoutInflater.from(context);
		defaultName = context.getResources().getString(R.string.a1);
	}

	/**
	 * A null list is ignored and the current records stay; otherwise the list is swapped and the
	 * rows redrawn.
	 */
	public final void updateRecords(List<InterceptMessage> messages) {
		if (messages != null) {
			this.records = messages;
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return records.size();
	}

	@Override
	public final Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so an id can point to a different record after the list
		// is updated.
		return position;
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent) {
		final InterceptHistory item = records.get(position);

		RecordViewHolder holder;
		// A new row is inflated and its child views looked up once; recycled rows read them back
		// from the tag.
		if (v == null) {
			v = inflater.inflate(R.layout.bt, null);

			holder = new RecordViewHolder();
			holder.iconView = (ImageView) v.findViewById(R.id.l5);
			holder.nameView = (TextView) v.findViewById(R.id.l6);
			holder.timeView = (TextView) v.findViewById(R.id.l7);
			holder.detailView = (TextView) v.findViewById(R.id.l9);
			holder.remarkView = (TextView) v.findViewById(R.id.l_);
			holder.actionLayout = (RelativeLayout) v.findViewById(R.id.l8);
			holder.statusView = (TextView) v.findViewById(R.id.la);
			holder.extraView = (TextView) v.findViewById(R.id.lc);
			holder.clickLayout = (RelativeLayout) v.findViewById(R.id.lb);
			v.setTag(holder);
		} else {
			holder = (RecordViewHolder) v.getTag();
		}

		// A recycled row may still carry another type's layout, so the type branches set the
		// visibility of the parts they show or hide.
		switch (item.getMsgType()) {
		case 1:
			holder.actionLayout.setVisibility(View.GONE);
			holder.clickLayout.setVisibility(View.GONE);

			holder.iconView.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.VISIBLE);

			setIcon(holder.iconView, item);

			holder.nameView.setText(item.getSmsAddress());
			holder.timeView.setText(formatCount(item.getMsgTimeStamp()));
			holder.statusView.setText(buildSummary(item));
			break;
		case 2:
			holder.clickLayout.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.GONE);

			holder.iconView.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.VISIBLE);
			holder.actionLayout.setVisibility(View.VISIBLE);

			setIcon(holder.iconView, item);

			holder.nameView.setText(item.getPhoneNumber());
			holder.timeView.setText(formatCount(item.getMsgTimeStamp()));

			// Zero marks use a plain string; otherwise the count is formatted in, so 3 marks fills
			// the count resource with 3. Either result is parsed as HTML.
			String detailText = item.getPhoneMarkCount() == 0 ? context.getResources().getString(R.string.jd) : context.getResources().getString(R.string.je, item.getPhoneMarkCount());
			holder.detailView.setText(Html.fromHtml(detailText));
			holder.remarkView.setText(item.getPhoneLocation());
			break;
		case 3:
		case 4:
			holder.actionLayout.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.clickLayout.setVisibility(View.VISIBLE);

			setIcon(holder.iconView, item);

			holder.nameView.setText(item.getImsTitle());
			holder.timeView.setText(formatCount(item.getMsgTimeStamp()));
			holder.statusView.setText(buildSummary(item));
			holder.extraView.setText(Html.fromHtml(item.getImsMarkInfo()));
			
			// The listener is set on every bind, so a recycled row opens this record's url and not
			// an earlier one.
			final String url = item.getImsUrl();
			holder.clickLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TelFirewallStats
							.reportFamilyProtection((byte) 5, (byte) 0);
					AntiharassHostApi.pullArticleDefault(0, url, "", 12, context, defaultName);
				}
			});
			break;
		default:
			break;
		}
		return v;
	}

	/**
	 * Formats the timestamp as date text using the shared AntiFraudInfo format.
	 */
	private static String formatCount(long timestamp) {
		return AntiFraudInfo.dateFormat.format(Long.valueOf(timestamp));
	}

	/**
	 * Type 1 records summarize the SMS body and every other type the IMS content, both through an
	 * HTML-parsed string resource.
	 */
	private CharSequence buildSummary(InterceptHistory record) {
		CharSequence result;
		if (record.getMsgType() == 1) {
			String summary = context.getResources().getString(R.string.jc, record.getSmsBody());
			result = Html.fromHtml(summary);
		} else {
			String summary = context.getResources().getString(R.string.j9, record.getImsContent());
			result = Html.fromHtml(summary);
		}
		return result;
	}

	/**
	 * Types 3 and 4 get their own icons; all other types keep the default drawable.
	 */
	private static void setIcon(ImageView iconView, InterceptHistory item) {
		int resId = R.drawable.df;
		switch (item.getMsgType()) {
		case 3:
			resId = R.drawable.dg;
			break;
		case 4:
			resId = R.drawable.dc;
			break;
		default:
			break;
		}
		iconView.setImageResource(resId);
	}
}
