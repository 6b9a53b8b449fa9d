package blocker.antivirus.antiharass.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.report.CheatBlockMainpageReport;
import blocker.com.alterel.security.callblock.smsfirewall.report.PermissionGuideReport;

import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;
import com.cms.plugin.antiharass.R;

/**
 * Handles clicks on the settings entries. Most entries log their step number after they launch.
 */
final class AntiharassSettingActivity$1 implements View.OnClickListener {
    private AntiharassSettingActivity activity;

    AntiharassSettingActivity$1(AntiharassSettingActivity antiharassSettingActivity) {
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
                // Opens the menu list at position 2 with a source tag. Unlike the other entries,
                // this one logs no step.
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
                // Hosts at 30330000 or later open their own permission settings. Older hosts use
                // the local activity.
                if (AntiharassHelper.isHostVersionAtLeast30330000()) {
                    AntiharassHostApi.dispatchActivity53(this.activity);
                } else {
                    this.activity.startActivity(new Intent(this.activity, PermissionSettingsActivity.class));
                }
                this.activity.logStep(6);
                return;
            case R.id.nn:
                // The report is sent before the host call, so it goes out even if that call
                // throws.
                PermissionGuideReport record = new PermissionGuideReport();
                record.guidePage = 8;
                record.operation = 2;
                record.send();
                try {
                    // Host call failures are caught, so the remaining reports still run.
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
