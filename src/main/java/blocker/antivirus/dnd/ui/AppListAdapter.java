/*
 * Backs a list of apps in which each row is a map of strings read by key: "pkg" and "name" for app
 * rows, and "text" for the trailing row. setData replaces the backing list by reference, and
 * getCount, getItem and getView all read that same list. getView recycles rows through an
 * AppViewHolder kept in the view tag. When DndManager.isFeatureV40110Supported() holds, the last
 * position shows a fixed icon with its "text" label instead of an app.
 */
package blocker.antivirus.dnd.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.dnd.rule.DndManager;

import com.alterel.security_cn.cluster.host.IHostManager;
import com.cms.plugin.antiharass.R;

import java.util.List;
import java.util.Map;

/**
 * @ingroup DND
 */
public final class AppListAdapter extends BaseAdapter {
    /**
     * Null until setData is called; getCount then reports 0, so the list asks for no rows.
     */
    private List<Map<String, String>> data;
    /**
     * Fetched once when the adapter is built; if it is null, app rows keep whatever icon the
     * recycled view already had.
     */
    private IHostManager hostManager = AntiharassHostApi.getHostManager();

    /**
     * 获取一个数据项
     */
    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * 重置数据
     */
    public final void setData(List<Map<String, String>> list) {
        data = list;
    }

    /**
     * 返回数据
     */
    public final List<Map<String, String>> getData() {
        return data;
    }

    /**
     * 返回列表项总数
     */
    @Override
    public final int getCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * 按指定位置索引返回数据项
     */
    private Map<String, String> getItemAt(int i) {
        return data != null ? data.get(i) : null;
    }

    /**
     * 获取表项Id
     */
    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is replaced or reordered.
        return position;
    }

    /**
     * 显示指定索引相关的项
     */
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        AppViewHolder holder;
        //视图初始化
        if (view == null) {
            // The parent is passed only for layout parameters and attachToRoot is false, because
            // the list view attaches the returned row itself.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bq, parent, false);
            holder = new AppViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AppViewHolder) view.getTag();
        }
        //列表末项显示固定图标和文字
        if ((position == data.size() - 1) && (DndManager.isFeatureV40110Supported())) {
            holder.icon.setImageResource(R.drawable.ef);
            holder.label.setText(getItemAt(position).get("text"));
        } else {
            Map map = getItemAt(position);
            // 设置app的图标
            ImageView imageView = holder.icon;
            String appPackage = (String) map.get("pkg");
            String uri = "package_icon://" + appPackage;
            if (this.hostManager != null) {
                this.hostManager.displayImageByImageLoader(imageView, uri, appPackage, null);
            }
            // 设置app的名称，长度不能超过6个字符
            String str = (String) map.get("name");
            // Names longer than 6 characters keep their first 6 and gain "...", e.g. "Calculator"
            // becomes "Calcul..."; a name of exactly 6 is shown whole.
            if (str.length() > 6) {
                str = ((String) map.get("name")).substring(0, 6) + "...";
            }
            holder.label.setText(str);
        }
        return view;
    }
}
