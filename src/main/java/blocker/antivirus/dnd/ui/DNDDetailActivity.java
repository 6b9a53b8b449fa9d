package blocker.antivirus.dnd.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import blocker.antivirus.antiharass.ui.BaseActivity;
import blocker.antivirus.dnd.DndManager;
import blocker.ks.cm.antivirus.dnd.bean.DndDetailInfo;
import blocker.ks.cm.antivirus.dnd.bean.DndDetailList;
import blocker.ks.cm.antivirus.dnd.bean.DndGroupInfo;

import com.cms.plugin.antiharass.R;
import com.common.device.BackgroundThread;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages and calls held while do-not-disturb was on, grouped as calls, chat messages and
 * SMS/notifications (types 3 and 4 share one group). Opened from DndTipPopup with the extras
 * notification_title, enter_source_form and dnd_mode. Tapping a row opens it and drops that
 * app's entries (DndDetailAdapter).
 */
public class DNDDetailActivity extends BaseActivity implements View.OnClickListener, DndContentListener {
    public static final String EXTRA_TITLE = "notification_title";

    private ListView listView;
    private TextView emptyView;
    private DndDetailAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dnd_detail);
        setStatusBarColor(R.color.ce);
        findViewById(R.id.dnd_detail_back).setOnClickListener(this);
        TextView titleView = findViewById(R.id.dnd_detail_title);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleView.setText(TextUtils.isEmpty(title) ? getString(R.string.dnd_detail_title) : title);
        listView = findViewById(R.id.dnd_detail_list);
        emptyView = findViewById(R.id.dnd_detail_empty);
        adapter = new DndDetailAdapter(this, new ArrayList<DndDetailList>(), this);
        listView.setAdapter(adapter);
        loadDetails();
    }

    /**
     * The stores may read the database, so the groups are built off the main thread.
     */
    private void loadDetails() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                DndManager manager = DndManager.getInstance();
                manager.init();
                final List<DndDetailList> lists = toDetailLists(manager.getDndGroups());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (lists.isEmpty()) {
                            onEmptyContent();
                        } else {
                            adapter.updateData(lists);
                        }
                    }
                });
            }
        });
    }

    /**
     * One list per shown group (calls, chats, SMS and notifications), in that order; empty groups
     * are left out. The lists are copies, so removing rows does not touch the stores' lists.
     */
    static List<DndDetailList> toDetailLists(List<DndGroupInfo> groups) {
        DndDetailList calls = new DndDetailList(1);
        DndDetailList chats = new DndDetailList(2);
        DndDetailList others = new DndDetailList(3);
        if (groups != null) {
            for (DndGroupInfo group : groups) {
                List<DndDetailInfo> details = group.getDetailList();
                if (details == null) {
                    continue;
                }
                switch (DndDetailList.mapGroupType(group.getGroupType())) {
                    case 1:
                        calls.addDetails(details);
                        break;
                    case 2:
                        chats.addDetails(details);
                        break;
                    case 3:
                        others.addDetails(details);
                        break;
                }
            }
        }
        List<DndDetailList> lists = new ArrayList<DndDetailList>();
        if (!calls.isEmpty()) {
            lists.add(calls);
        }
        if (!chats.isEmpty()) {
            lists.add(chats);
        }
        if (!others.isEmpty()) {
            lists.add(others);
        }
        return lists;
    }

    @Override
    public void onNormalContent() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onEmptyContent() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dnd_detail_back) {
            finish();
        }
    }
}
