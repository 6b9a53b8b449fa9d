/*
 * Shows the anti-harassment settings list. Each row opens a list screen, a whitelist, a permission
 * page or a host feature, or runs a host command. Every row tap except back and nj also logs a
 * step through logStep. smsState is fixed in onCreate, 1 when the SMS firewall row is shown and 2
 * when it is hidden, and goes out with every step report.
 */
package blocker.antivirus.antiharass.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.report.CheatBlockIntercalateReport;

import com.cms.plugin.antiharass.R;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.report.CheatBlockMainpageReport;
import blocker.com.alterel.security.callblock.smsfirewall.report.PermissionGuideReport;
import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;

public class AntiharassSettingActivity extends BaseActivity {

    /**
     * 1 when the SMS firewall row is available and 2 when it isn't; included in every logStep
     * report.
     */
    private int smsState;
    private View.OnClickListener clickListener;

    /**
     * One listener instance serves every row and tells rows apart by view id.
     */
    public AntiharassSettingActivity() {
        this.clickListener = new SettingsClickListener(this);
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
        // The permission row is made visible and clickable only on hosts passing the 30250000
        // check. Otherwise it keeps the visibility from the layout and has no listener.
        if (AntiharassHelper.isHostVersionAtLeast30250000()) {
            whiteListPermissionView.setVisibility(View.VISIBLE);
            whiteListPermissionView.setOnClickListener(this.clickListener);
        }
        View smsFirewallView = findViewById(R.id.nl);
        if (AntiharassHelper.isSmsFirewallUnsupported()) {
            this.smsState = 2;
            smsFirewallView.setVisibility(View.GONE);
        } else {
            this.smsState = 1;
            smsFirewallView.setVisibility(View.VISIBLE);
            smsFirewallView.setOnClickListener(this.clickListener);
        }
        findViewById(R.id.nn).setOnClickListener(this.clickListener);
        // Step 1 records that the page opened; steps 2 to 7 are row taps.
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

    static final class SettingsClickListener implements View.OnClickListener {
        private AntiharassSettingActivity activity;

        SettingsClickListener(AntiharassSettingActivity antiharassSettingActivity) {
            this.activity = antiharassSettingActivity;
        }

        @Override
        public final void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.gu:
                    this.activity.finish();
                    return;
                case R.id.nh:
                    TdSettingMenuListActivity.startActivity(this.activity, 0);
                    this.activity.logStep(2);
                    return;
                case R.id.ni:
                    TdSettingMenuListActivity.startActivity(this.activity, 1);
                    this.activity.logStep(3);
                    return;
                case R.id.nj:
                    intent = new Intent(this.activity, TdSettingMenuListActivity.class);
                    intent.putExtra("key_position", 2);
                    intent.putExtra(AntiFraudSettingsFragment.SOURCE_FROM_TAG, 1);
                    this.activity.startActivity(intent);
                    return;
                case R.id.nk:
                    SmsWhiteListActivity.startActivity(this.activity, 0);
                    this.activity.logStep(4);
                    return;
                case R.id.nl:
                    AntiharassHostApi.openFeatureEntry((Context) this.activity);
                    this.activity.logStep(5);
                    return;
                case R.id.nm:
                    // Hosts passing the 30330000 check open the permission page through the host.
                    // Older hosts use the local PermissionSettingsActivity.
                    if (AntiharassHelper.isHostVersionAtLeast30330000()) {
                        AntiharassHostApi.dispatchActivity53(this.activity);
                    } else {
                        this.activity.startActivity(new Intent(this.activity, PermissionSettingsActivity.class));
                    }
                    this.activity.logStep(6);
                    return;
                case R.id.nn:
                    PermissionGuideReport record = new PermissionGuideReport();
                    record.guidePage = 8;
                    record.operation = 2;
                    record.send();
                    // A failing host command is only printed, and the main-page report and step
                    // log are still sent.
                    try {
                        AntiharassCommander.invokeHost(7213168, new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CheatBlockMainpageReport.reportMainpage((byte) 19, (byte) 2);
                    this.activity.logStep(7);
                    return;
                default:
                    return;
            }
        }
    }
}
