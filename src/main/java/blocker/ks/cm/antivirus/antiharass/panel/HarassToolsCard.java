/*
 * Shows a grid of tool shortcuts. isActive appends tool indices to visibleItems according to host
 * version and feature checks. refresh attaches a ToolsAdapter that turns each index into a tile
 * and its tap action. One index selects the same tool in all three resource arrays and in the
 * adapter's click switch.
 */
package blocker.ks.cm.antivirus.antiharass.panel;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import blocker.ks.cm.antivirus.common.ui.NoScrollGridView;
import blocker.ks.cm.antivirus.dnd.rule.DndManager;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.family.FamilyController;

import com.alterel.security_cn.cluster.base.HostInfo;
import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.List;

public final class HarassToolsCard extends BaseCard {
    private ToolsAdapter adapter;
    private NoScrollGridView toolGrid;
    /**
     * Tool indices 0 to 4 in ascending order, read by ToolsAdapter for both the count and each
     * tile's contents.
     */
    List<Integer> visibleItems = new ArrayList<Integer>();
    private FamilyController familyManager;

    /**
     * Tile labels, indexed by tool number.
     */
    int[] titleResIds = new int[] { R.string.m3,
            R.string.ic,
            R.string.lx,
            R.string.lu,
            R.string.m0 };

    /**
     * Text set on the tile's icon-font view, indexed by tool number.
     */
    int[] descResIds = new int[] { R.string.nw,
            R.string.n4,
            R.string.n6,
            R.string.mm,
            R.string.n9 };

    /**
     * Color resources for the tile icon, indexed by tool number.
     */
    int[] colorResIds = new int[] {
            R.color.bb,
            R.color.b9,
            R.color.b_,
            R.color.b8,
            R.color.ba};

    public HarassToolsCard(Activity activity, ViewGroup view, Handler handler,
            PanelCallback listener) {
        super(activity, view, handler, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.c6;
    }

    @Override
    public void refresh() {
        adapter = new ToolsAdapter(this);
        toolGrid = (NoScrollGridView) findView(R.id.n7);

        toolGrid.setAdapter(adapter);
        familyManager = FamilyController.getInstance();
    }

    /**
     * Tiles set their own click listeners in ToolsAdapter, so the card itself handles no clicks.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean isActive() {
        // Tool 4 is appended unconditionally, so this always returns true; for example, a host
        // with version code 40000000 or higher also gets tool 3, and a null host info skips it.
        if (!AntiharassHelper.isSmsFirewallUnsupported())
            visibleItems.add(0);
        if (DndManager.isFeatureV40101Supported())
            visibleItems.add(1);
        if (AntiharassHelper.isHostVersionAtLeast40231000())
            visibleItems.add(2);
        HostInfo hostInfo = AntiharassHelper.getHostInfo();
        if (hostInfo != null && hostInfo.getVersionCode() >= 40000000) {
            visibleItems.add(3);
        }
        visibleItems.add(4);
        return !visibleItems.isEmpty();
    }
}
