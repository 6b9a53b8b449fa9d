/*
 * Binds CallItemWrapper entries to call log rows showing a title, an optional subtitle, a relative
 * time and a selection label, and toggles each wrapper's selected flag when its row is tapped.
 * getView reuses or inflates a row, caches six TextViews in a CallItemViewHolder, and picks the
 * title from the record's number type, name, mark string and number. Each tap flips the wrapper's
 * flag, repaints the label, recounts the selected wrappers across the whole list and sends the
 * count to the handler. Selection state lives in the wrappers, so the caller sharing the list sees
 * it directly.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.log.ImageCompressor;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.common.colortransition.TimeFormatter;

import com.cms.plugin.antiharass.R;
import com.common.device.ViewUtil;

import java.util.ArrayList;

/**
 * 通话记录列表的适配器，点击列表项切换选中状态
 */
public final class CallItemAdapter extends BaseAdapter {

    /**
     * Each wrapper pairs a call record with its own selected flag, so changes made here are
     * visible to the caller holding the same list.
     */
    ArrayList<CallItemWrapper> items;
    int selectedCount = 0;
    Handler handler = null;
    Context context;
    private LayoutInflater inflater;

    /**
     * Static, so one options object is shared by every instance of the adapter.
     */
    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    static {
        ImageCompressor.enableNativeAlloc(decodeOptions);
        // inMutable exists from API 11 on; with it set, bitmaps decoded with these options can be
        // modified after decoding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            decodeOptions.inMutable = true;
        }
    }

    public CallItemAdapter(final Context c, final ArrayList<CallItemWrapper> items, final Handler handler) {
        super();
        context = c;
        this.items = items;
        this.handler = handler;
        inflater = LayoutInflater.from(c);
    }

    public final ArrayList<CallItemWrapper> getItems() {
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
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        final CallItemViewHolder holder;
        if (convertView == null) {
            // ListView只加载可显示的项，不可见的项会被回收，如果可见项为null，则需要重新加载布局
            view = inflater.inflate(R.layout.cl, null);
            ViewUtil.applyAccessibilityDelegate(view);
            // 记录ViewHolder， 减少findViewById的次数
            holder = new CallItemViewHolder();
            holder.titleText = (TextView) view.findViewById(R.id.ow);
            holder.subtitleText = (TextView) view.findViewById(R.id.ox);
            holder.timeText = (TextView) view.findViewById(R.id.od);
            holder.countText = (TextView) view.findViewById(R.id.ov);
            holder.statusText = (TextView) view.findViewById(R.id.o7);
            holder.actionText = (TextView) view.findViewById(R.id.ou);
            view.setTag(holder);
        } else {
            // 将ListView缓存中的holder取出
            holder = (CallItemViewHolder) view.getTag();
        }

        // The wrapper is captured for the click listener; its selected flag, not the call record,
        // holds the row's selection state.
        final CallItemInfo callInfo = items.get(position).callItem;
        final CallItemWrapper wrapper = items.get(position);

        if (callInfo != null) {

            long date = callInfo.timeStamp;

            final TextView titleTxt = holder.titleText;
            final TextView subtitleTxt = holder.subtitleText;
            final int type = callInfo.numberType;
            final CallItemInfo item = items.get(position).callItem;
            if (item != null) {
                // Both lines start hidden because the row may be recycled; they stay hidden when
                // the number is empty.
                titleTxt.setVisibility(View.GONE);
                subtitleTxt.setVisibility(View.GONE);

                final String word = item.number;

                if (!TextUtils.isEmpty(word)) {
                    // Number type 1 shows only the fixed R.string.pm title, with no subtitle and
                    // no number.
                    if (type == 1) {
                        titleTxt.setText(AntiharassApplication.getContext().getResources().getString(R.string.pm));
                        titleTxt.setVisibility(View.VISIBLE);
                        subtitleTxt.setVisibility(View.GONE);
                    } else {
                        // hasMark is true when either the mark string or the name is non-empty.
                        final boolean hasMark = (item == null ? false : !(TextUtils.isEmpty(item.markStr)
                                && TextUtils.isEmpty(item.name)));

                        if (hasMark) {
                            final String mark = word;
                            final String nickname = item.name;
                            final String intention = item.markStr;

                            // The title takes the name first, then the mark string, then the
                            // number; an empty name with mark "Fraud" gives title "Fraud" above
                            // the number.
                            String title = nickname;
                            if (TextUtils.isEmpty(title)) {
                                title = TextUtils.isEmpty(intention) ? "" : intention;
                            }
                            titleTxt.setText(TextUtils.isEmpty(title) ? mark : title);
                            titleTxt.setVisibility(View.VISIBLE);

                            subtitleTxt.setText(item.number);
                            subtitleTxt.setVisibility(View.VISIBLE); // 有可能隐藏，设置为可见
                        } else { // 没有名称和标注的号码，显示号码和归属地
                            titleTxt.setText(item.number);
                            titleTxt.setVisibility(View.VISIBLE);
                            // Without a location the subtitle keeps the GONE set above, so only
                            // the number line shows.
                            if (!TextUtils.isEmpty(item.location)) {
                                subtitleTxt.setText(item.location);
                                subtitleTxt.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            // The record's timestamp is shown as a relative time through TimeFormatter.
            holder.timeText.setText(TimeFormatter.formatRelativeTime(date));

            // 按通话类型设置状态文本
            if (callInfo.callType == Calls.MISSED_TYPE) {
                // Calls.MISSED_TYPE is the call log's missed-call type; every other call type gets
                // the R.string.nr text and R.color.bp color.
                holder.statusText.setText(context.getResources().getString(R.string.nt));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.bf));
            } else {
                holder.statusText.setText(context.getResources().getString(R.string.nr));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.bp));
            }

            // 次数和状态不显示
            holder.countText.setVisibility(View.GONE);
            // Of the row's detail texts only the time stays visible; the count and the status
            // filled just above are hidden.
            holder.timeText.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);

            // 数据项是否选中
            if (wrapper.selected) {
                // Selected rows use label R.string.my in R.color.bh, unselected rows R.string.mu
                // in R.color.bl, matching the click handler.
                holder.actionText.setText(R.string.my);
                holder.actionText.setTextColor(context.getResources().getColor(R.color.bh));
            } else {
                holder.actionText.setText(R.string.mu);
                holder.actionText.setTextColor(context.getResources().getColor(R.color.bl));
            }
        }

        // 点击事件
        view.setOnClickListener(new View.OnClickListener() {
            // A new listener is attached on every bind, so a recycled row toggles the wrapper it
            // currently shows.
            @Override
            public final void onClick(final View v) {
                if (wrapper != null) {
                    if (wrapper.selected) {
                        wrapper.selected = false;
                    } else {
                        wrapper.selected = true;
                    }
                }
                if (wrapper.selected) {
                    holder.actionText.setText(R.string.my);
                    holder.actionText.setTextColor(context.getResources().getColor(R.color.bh));
                } else {
                    holder.actionText.setText(R.string.mu);
                    holder.actionText.setTextColor(context.getResources().getColor(R.color.bl));
                }
                // All wrappers are recounted on each tap; if two of five are selected, the handler
                // receives 2.
                selectedCount = 0;
                for (CallItemWrapper w : items) {
                    if (w.selected) {
                        selectedCount += 1;
                    }
                }

                // 通知选中数量变化
                Message msg = handler.obtainMessage();
                // Message code 1 carries the new selected count in arg1.
                msg.what = 1;
                msg.arg1 = selectedCount;
                handler.sendMessage(msg);

            }

        });

        return view;

    }
}
