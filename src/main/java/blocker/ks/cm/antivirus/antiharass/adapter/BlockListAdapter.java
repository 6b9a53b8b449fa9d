/*
 * Binds a list of CallInfo entries to rows. Each row shows the number or its mark text, plus two
 * toggles backed by the entry's type and status fields. A toggle tap flips a per-row flag; while
 * at least one flag stays on, the entry is written back through the BlacklistStore. Switching both
 * off is instead handed to the ItemActionListener along with a Completion. Tapping the row body
 * asks the PagerCallback to open the edit screen, so setHost must be called before such taps,
 * because host is used without a null check.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.callblock.telfirewall.check.CallCheckManager;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.components.PagerCallback;
import blocker.ks.cm.antivirus.view.KsToggleButton;

import com.cms.plugin.antiharass.R;
import com.common.device.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public final class BlockListAdapter extends BaseAdapter{
	/**
	 * Returned by reference from getCheckedIds, so callers share this one list.
	 */
	private List<Integer> checkedIds = null;
	private List<CallInfo> items;
	private Context context;
	ItemActionListener listener;

	PagerCallback host;
    BlacklistStore manager;
	
	public BlockListAdapter(Context context, List<CallInfo> items, BlacklistStore manager) {
		this.context = context;
		this.items = items;
		this.checkedIds = new ArrayList<Integer>();
		this.manager = manager;
	}
	
	public final void setHost(PagerCallback host){
		this.host = host;
	}
	
	
	public final void setListener(ItemActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Only swaps the reference; the caller still has to notify the list view for rows to redraw.
	 */
	public final void setItems(List<CallInfo> items) {
		this.items = items;
	}

	public final List<CallInfo> getItems() {
		return items;
	}

	public final List<Integer> getCheckedIds() {
		return checkedIds;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cb,null);
			ViewUtil.applyAccessibilityDelegate(convertView);
			holder = new ViewHolder();
			holder.title = (android.widget.TextView) convertView.findViewById(R.id.nr);
			holder.subtitle = (android.widget.TextView) convertView.findViewById(R.id.ns);
			holder.summary = (android.widget.TextView) convertView.findViewById(R.id.nq);
			holder.container = (View)convertView.findViewById(R.id.np);
			holder.firstToggle = (KsToggleButton) convertView.findViewById(R.id.nu);
			holder.secondToggle = (KsToggleButton)convertView.findViewById(R.id.nw);
			holder.primaryRow = (View)convertView.findViewById(R.id.nt);
			holder.secondaryRow = (View)convertView.findViewById(R.id.nv);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries the holder stored by the branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		final CallInfo callInfo = items.get(position);
		String phoneNumber = null;
		String markText = null;
		// One-element arrays let the click listeners below, which may only capture final
		// variables, read and flip this row's flags across taps. A value of 1 maps to true and
		// anything else to false; a null entry leaves both false.
		final boolean[] status = new boolean[]{false};
		final boolean[] type = new boolean[]{false};
		if (callInfo != null) {
			phoneNumber = callInfo.phoneNumber;
			markText = callInfo.markText;
			status[0] = callInfo.status == 1?true:false;
			type[0] = callInfo.type == 1?true:false;
		}
		
		// With no mark text, the number becomes the title and the subtitle is hidden. With a mark,
		// the mark is the title and the number moves to the subtitle.
		if (TextUtils.isEmpty(markText)) {
			holder.subtitle.setVisibility(View.GONE);
			holder.title.setText(phoneNumber);
		} else {
			holder.title.setText(markText);
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setText(phoneNumber);
		}
		holder.firstToggle.setChecked(type[0]);
		holder.secondToggle.setChecked(status[0]);
		// Final copies let the click listener capture the values bound at this position.
		final String editMarkText = markText;
		final String editPhoneNumber = phoneNumber;
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
			host.onLaunchEditNumberActivity(editMarkText, editPhoneNumber);
			}
		});
		holder.summary.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if(listener != null){
					// The tap is reported first, and then the listener is asked to act on this
					// position without a completion.
					TelFirewallStats.reportBlacklist(
							(byte) 2,
							callInfo.phoneNumber,
							(byte) 8);
					listener.onItemAction(position,null);
				}
			}
		});
		holder.secondaryRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Example: with status on and type off, a tap sets status to false. Both flags are
				// now off, so the else branch runs, nothing is saved, and the toggle stays checked
				// until the listener acts.
				status[0] = !status[0];
				if(status[0] || type[0]){
				    if (manager != null) {
                        holder.secondToggle.setChecked(status[0]);
                        callInfo.status = status[0]?1:0;
                        manager.update(callInfo, false, true);
                    }
                }else{
                    // Switching off the last active mode is left to the listener; the completion reverts the toggle.
                    if (listener != null) {
                        listener.onItemAction(position,new Completion() {
                            @Override
                            public final void onFinished() {
                                // Restores the flag flipped at the start of this click, so the
                                // next tap starts again from the previous value.
                                status[0] = !status[0];
                            }
                        });
                    }
                }
			}
		});
		holder.primaryRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Same rule as the secondary row, applied to the type flag instead of status.
				type[0] = !type[0];
				if(status[0] || type[0]){
				    if (manager != null) {
                        holder.firstToggle.setChecked(type[0]);
                        callInfo.type = type[0]?1:0;
                        manager.update(callInfo, true, false);
                        // A saved type change also reaches CallCheckManager, but only when the
                        // entry has a number.
                        if (callInfo.phoneNumber != null) {
                       	 CallCheckManager.getInstance().setFlagged(callInfo.phoneNumber, type[0]);
                    	}
                    }
                }else{
                    // Switching off the last active mode is left to the listener; the completion reverts the toggle.
                    if (listener != null) {
                        listener.onItemAction(position,new Completion() {
                            @Override
                            public final void onFinished() {
                            	type[0] = !type[0];
                            }
                        });
                    }
                }
			}
		});
		return convertView;
	}
	
	
}
