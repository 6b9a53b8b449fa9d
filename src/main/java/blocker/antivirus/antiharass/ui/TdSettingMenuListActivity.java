package blocker.antivirus.antiharass.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cms.plugin.antiharass.R;

/**
 * Hosts one settings page of the settings screen: position 0 is the call-blocking settings,
 * 1 and 2 the anti-fraud settings (2 comes with a source tag for its reports).
 */
public class TdSettingMenuListActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_POSITION = "key_position";

    public static void startActivity(Activity activity, int which) {
        Intent intent = new Intent(activity, TdSettingMenuListActivity.class);
        intent.putExtra(KEY_POSITION, which);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.td_setting_menu_list);
        setStatusBarColor(R.color.ce);
        findViewById(R.id.gu).setOnClickListener(this);
        int position = getIntent().getIntExtra(KEY_POSITION, 0);
        Fragment page;
        if (position == 0) {
            page = new AntiharassSettingsFragment();
            ((TextView) findViewById(R.id.gv)).setText(R.string.td_setting_call_title);
        } else {
            AntiFraudSettingsFragment.sourceFrom = getIntent().getIntExtra(AntiFraudSettingsFragment.SOURCE_FROM_TAG, -1);
            page = new AntiFraudSettingsFragment();
            ((TextView) findViewById(R.id.gv)).setText(R.string.td_setting_fraud_title);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.td_setting_container, page).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gu) {
            finish();
        }
    }
}
