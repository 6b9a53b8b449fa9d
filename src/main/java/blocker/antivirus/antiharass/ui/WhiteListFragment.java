package blocker.antivirus.antiharass.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.adapter.RecordListAdapter;
import blocker.ks.cm.antivirus.antiharass.adapter.RemoveListener;
import blocker.ks.cm.antivirus.antiharass.blacklist.NumberStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The whitelist tab of SmsWhiteListActivity: the numbers in user_white_list (NumberStore), whose
 * SMS always pass, each with a button that takes it off the list.
 */
public class WhiteListFragment extends Fragment implements RemoveListener {
    private NumberStore store;
    private RecordListAdapter adapter;
    private ListView listView;
    private TextView countText;
    private View emptyView;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ct, container, false);
        listView = (ListView) rootView.findViewById(R.id.py);
        emptyText = (TextView) rootView.findViewById(R.id.px);
        emptyView = rootView.findViewById(R.id.pw);
        countText = (TextView) rootView.findViewById(R.id.pv);
        store = new NumberStore(getActivity());
        adapter = new RecordListAdapter(getActivity(), new ArrayList<CallInfo>());
        adapter.setRemoveListener(this);
        listView.setAdapter(adapter);
        reload();
        return rootView;
    }

    /**
     * The tab came into view: the list is read again, since the SMS screens may have changed it.
     */
    public void onTabSelected() {
        if (store != null) {
            reload();
        }
    }

    @Override
    public void onRemoved(CallInfo callInfo, int remaining) {
        store.removeBlockedNumber(callInfo);
        showCount(remaining);
    }

    private void reload() {
        List<CallInfo> numbers = store.getBlockedNumbers();
        if (numbers == null) {
            // The store gives null, not an empty list, when it holds no number.
            numbers = new ArrayList<CallInfo>();
        }
        adapter.setRecords(numbers);
        showCount(numbers.size());
    }

    private void showCount(int count) {
        if (!isAdded()) {
            return;
        }
        if (count == 0) {
            countText.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.white_list_empty);
        } else {
            emptyView.setVisibility(View.GONE);
            countText.setVisibility(View.VISIBLE);
            countText.setText(Html.fromHtml(getString(R.string.white_list_count, String.valueOf(count))));
        }
    }
}
