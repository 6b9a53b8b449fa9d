/*
 * Backs a do-not-disturb app list with one row per package, showing an icon, a label and a single
 * action button. The fragment fills it through setItems from its background loader. When a button
 * is pressed, the package moves between a rule's added and removed sets, the host is told, the row
 * is dropped locally, and dnd_app_list_changed is broadcast so a list of the other type reloads.
 * The type field picks the button style and direction: 1 calls removeAddedApp/addRemovedApp, 2
 * calls the reverse. The mode field picks DndManager's game rule (1) or call rule (2).
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.dnd.rule.DndManager;

import com.alterel.security_cn.cluster.host.IHostManager;
import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.List;

final class DndAppListAdapter extends BaseAdapter {
    /**
     * Rows in display order; getItemId returns the position, so ids shift whenever a row is
     * removed.
     */
    List<DndAppEntry> items = new ArrayList();
    private Context context;
    private LayoutInflater inflater;
    int type;
    int mode;
    private IHostManager hostManager;

    public final Object getItem(int i) {
        return getItemAt(i);
    }

    public DndAppListAdapter(Context context, int type, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
        this.mode = mode;
        this.hostManager = AntiharassHostApi.getHostManager();
    }

    /**
     * Copies the elements into the existing list instead of keeping the caller's reference, so
     * later changes to the passed list do not show; notifyDataSetChanged must follow, as
     * AppListHandler does.
     */
    public final void setItems(List<DndAppEntry> list) {
        this.items.clear();
        this.items.addAll(list);
    }

    public final int getCount() {
        return this.items.size();
    }

    private DndAppEntry getItemAt(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no view to recycle; its ViewHolder rides on the
        // view's tag, so a recycled view skips the lookups.
        if (view == null) {
            view = this.inflater.inflate(R.layout.bd, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final DndAppEntry entry = getItemAt(position);
        // The label is resolved once and cached on the entry, because getAppLabel queries the
        // package manager on every call.
        if (entry.label == null) {
            entry.label = DndAppListFragment.getAppLabel(this.context, entry.packageName);
        }
        ImageView imageView = viewHolder.icon;
        String str = entry.packageName;
        String str2 = "package_icon://" + str;
        if (this.hostManager != null) {
            this.hostManager.displayImageByImageLoader(imageView, str2, str, null);
        }
        viewHolder.title.setText(entry.label);
        // Only types 1 and 2 restyle the button; any other type leaves it as inflated or as last
        // bound.
        switch (this.type) {
            case 1:
                styleButton(viewHolder, R.string.go, R.drawable.bs, R.color.an);
                break;
            case 2:
                styleButton(viewHolder, R.string.gj, R.drawable.bg, R.color.al);
                break;
        }
        // A new listener is set on every bind so that it captures this row's entry. Each
        // type-and-mode pair sends its own code to the host: 13, 23, 12 or 22. For a mode other
        // than 1 or 2, no rule changes, but the row is still removed and the broadcast still sent.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                switch (DndAppListAdapter.this.type) {
                    case 1:
                        if (DndAppListAdapter.this.mode == 1) {
                            DndManager.getGameRule().removeAddedApp(entry.packageName);
                            DndManager.getGameRule().addRemovedApp(entry.packageName);
                            AntiharassHostApi.sendByteAndString((byte) 13, entry.packageName);
                            break;
                        } else if (DndAppListAdapter.this.mode == 2) {
                            DndManager.getCallRule().removeAddedApp(entry.packageName);
                            DndManager.getCallRule().addRemovedApp(entry.packageName);
                            AntiharassHostApi.sendByteAndString((byte) 23, entry.packageName);
                            break;
                        }
                        break;
                    case 2:
                        if (DndAppListAdapter.this.mode == 1) {
                            DndManager.getGameRule().removeRemovedApp(entry.packageName);
                            DndManager.getGameRule().addAddedApp(entry.packageName);
                            AntiharassHostApi.sendByteAndString((byte) 12, entry.packageName);
                            break;
                        } else if (DndAppListAdapter.this.mode == 2) {
                            DndManager.getCallRule().removeRemovedApp(entry.packageName);
                            DndManager.getCallRule().addAddedApp(entry.packageName);
                            AntiharassHostApi.sendByteAndString((byte) 22, entry.packageName);
                            break;
                        }
                        break;
                }
                // DndAppEntry does not override equals, so this removes exactly the bound entry
                // even if positions have shifted since binding.
                DndAppListAdapter.this.items.remove(entry);
                DndAppListAdapter.this.notifyDataSetChanged();
                // The broadcast carries this list's type, so the list of the other type reloads,
                // while this one, already updated locally, ignores it.
                Intent intent = new Intent("dnd_app_list_changed");
                intent.putExtra("type", DndAppListAdapter.this.type);
                AntiharassApplication.getContext().sendBroadcast(intent);
            }
        });
        return view;
    }

    /**
     * Resolves the text and color resource ids through the adapter's context and applies them
     * together with the background drawable.
     */
    private void styleButton(ViewHolder holder, int text, int background, int textColor) {
        holder.button.setText(context.getResources().getString(text));
        holder.button.setBackgroundResource(background);
        holder.button.setTextColor(context.getResources().getColor(textColor));
    }
}
