/*
 * Shows SmsRecord items in a MainListView through BlockListAdapter3 and opens the SMS page on
 * click. refresh builds the adapter over the items list. setItems refills that list and then hides
 * the card, notifies the adapter, or calls setValue(-1) when items first appear. isActive always
 * returns false.
 */
package blocker.ks.cm.antivirus.antiharass.panel;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.ks.cm.antivirus.antiharass.adapter.BlockListAdapter3;
import blocker.ks.cm.antivirus.hold.Hold1Activity;
import blocker.ks.cm.antivirus.report.CheatBlockMainpageReport;
import blocker.ks.cm.antivirus.view.MainListView;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.List;

public final class AntiharassListPanel extends BaseCard {

    /**
     * Handed to the adapter in refresh, so setItems clears and refills this same object instead of
     * replacing it.
     */
    private List<SmsRecord> items = new ArrayList<>();
    private MainListView listView;
    private BlockListAdapter3 adapter;
    /**
     * Records whether the last list was non-empty; it picks the branch in setItems.
     */
    private boolean hasItems = false;

    public AntiharassListPanel(Activity activity, ViewGroup group, Handler handler, PanelCallback callback) {
        super(activity, group, handler, callback);
    }

    @Override
    public final void onAttach() {
        super.onAttach();
    }

    @Override
    public final void onClick(View view) {
        // In refresh only the view with id em gets this listener, so each click there opens the
        // SMS page.
        Hold1Activity.gotoSmsPage(this.activity);
        CheatBlockMainpageReport.reportMainpage(((byte)13), ((byte)2));
    }

    @Override
    public final void refresh() {
        ((TextView)this.findView(R.id.ek)).setText(R.string.f8);
        this.findView(R.id.em).setOnClickListener(this);
        this.listView = ((MainListView)this.findView(R.id.el));
        this.adapter = new BlockListAdapter3(this.activity, this.items);
        this.adapter.enableSelectionMode();
        this.listView.setAdapter(this.adapter);
        CheatBlockMainpageReport.reportMainpage(((byte)3), ((byte)1));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.u;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    public final void setItems(List<SmsRecord> latestItems) {
        this.items.clear();
        this.items.addAll(latestItems);
        // Example: a first non-empty list sets hasItems, then an empty list hides the card once
        // and a second empty list does nothing; a non-empty list arriving before refresh built the
        // adapter calls setValue(-1) again.
        if(latestItems.size() == 0) {
            if(this.hasItems) {
                this.hide();
                this.hasItems = false;
            }
        }
        else if(this.hasItems && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        else {
            this.setValue(-1);
            this.hasItems = true;
        }
    }
}
