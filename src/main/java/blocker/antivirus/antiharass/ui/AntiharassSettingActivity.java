package blocker.antivirus.antiharass.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.report.CheatBlockIntercalateReport;

import com.cms.plugin.antiharass.R;

/**
 * Settings list where every entry shares one click listener. Each visit and click is reported with
 * smsState and a step number.
 */
public class AntiharassSettingActivity extends BaseActivity {

    private int smsState;
    private View.OnClickListener clickListener;

    public AntiharassSettingActivity() {
        this.clickListener = new AntiharassSettingActivity$1(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_);
        View titleBar = findViewById(R.id.bi);
        titleBar.setBackgroundColor(getResources().getColor(R.color.ce));
        setStatusBarColor(R.color.ce);
        ((TextView) titleBar.findViewById(R.id.gv)).setText(R.string.q0);
        titleBar.findViewById(R.id.gu).setOnClickListener(this.clickListener);
        findViewById(R.id.nj).setOnClickListener(this.clickListener);
        findViewById(R.id.nh).setOnClickListener(this.clickListener);
        findViewById(R.id.ni).setOnClickListener(this.clickListener);
        findViewById(R.id.nk).setOnClickListener(this.clickListener);
        View whiteListPermissionView = findViewById(R.id.nm);
        // The whitelist permission entry is made visible and clickable only on host 30250000 or
        // later.
        if (AntiharassHelper.isHostVersionAtLeast30250000()) {
            whiteListPermissionView.setVisibility(0);
            whiteListPermissionView.setOnClickListener(this.clickListener);
        }
        View smsFirewallView = findViewById(R.id.nl);
        if (AntiharassHelper.isSmsFirewallUnsupported()) {
            // smsState is 2 when the SMS firewall entry is hidden and 1 when it is shown. Every
            // report carries this value.
            this.smsState = 2;
            smsFirewallView.setVisibility(8);
        } else {
            this.smsState = 1;
            smsFirewallView.setVisibility(0);
            smsFirewallView.setOnClickListener(this.clickListener);
        }
        findViewById(R.id.nn).setOnClickListener(this.clickListener);
        // Step 1 records that the page opened, and clicks log steps 2 to 7.
        logStep(1);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AntiharassSettingActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    final void logStep(int from) {
        CheatBlockIntercalateReport.reportIntercalate(this.smsState, from);
    }
}
