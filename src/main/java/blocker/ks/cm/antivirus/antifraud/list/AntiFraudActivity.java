package blocker.ks.cm.antivirus.antifraud.list;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The caught fraud messages: chat messages kept by the fraud rules and pre-flagged SMS, newest
 * first (AntiFraudDataManager), shown through RuleListAdapter.
 */
public class AntiFraudActivity extends Activity implements View.OnClickListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RuleListAdapter adapter;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_fraud);
        TextView titleText = findViewById(R.id.dt);
        titleText.setText(R.string.anti_fraud_list_title);
        titleText.setOnClickListener(this);
        countText = findViewById(R.id.anti_fraud_count);
        ListView listView = findViewById(R.id.anti_fraud_list);
        listView.setEmptyView(findViewById(R.id.anti_fraud_empty));
        adapter = new RuleListAdapter(this, new ArrayList<AntiFraudInfo>());
        listView.setAdapter(adapter);
        updateDataSetChange(adapter.rules);

        HostPrefs.setGlobalInt("fraud_info_list_entered_count",
                HostPrefs.getGlobalInt("fraud_info_list_entered_count", 0) + 1);
        AntiFraudReporter.reportEntered();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AntiFraudDataManager.getInstance().requestLoad(new AntiFraudCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onComplete(final List<AntiFraudInfo> infos) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            adapter.setRules(infos);
                            updateDataSetChange(infos);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dt) {
            finish();
        }
    }

    /**
     * Called by the adapter after it removed items from the list it shows.
     */
    public final void updateDataSetChange(List<AntiFraudInfo> list) {
        int count = list != null ? list.size() : 0;
        countText.setText(getString(R.string.anti_fraud_list_count, count));
        countText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
