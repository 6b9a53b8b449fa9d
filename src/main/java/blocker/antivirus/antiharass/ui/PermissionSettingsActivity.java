/*
 * Shows which permissions the blocking features still lack and sends the user to the matching host
 * screens. refreshPermissionStatus runs its checks on BackgroundWorker and posts icons, row state
 * and counters back through uiHandler; it runs on every onResume and onNewIntent. onClick reads
 * missingCount and missingRequired from the last completed refresh to choose between a host mode
 * switch and guideToPermissions. Clicks and status changes are reported through CheatBlockReport.
 * Host screens open through AntiharassCommander.invokeHost, and any exception from that call is
 * only printed.
 */
package blocker.antivirus.antiharass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.device.rom.meizu.MeizuVersion;
import blocker.com.alterel.security.callblock.base.CheatBlockReport;
import blocker.com.alterel.security.callblock.config.BackgroundWorker;
import blocker.com.alterel.security.callblock.controller.CallerLookup2;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;

import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;
import com.alterel.security_cn.cluster.base.HostInfo;
import com.cms.plugin.antiharass.R;
import com.common.rom.EmuiCheck;
import com.common.rom.GioneeCheck;
import com.common.rom.OppoCheck;

public class PermissionSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the COME_FROM extra, compared case-insensitively in onNewIntent.
     */
    public static final String FLOAT_SUCCESS = "FLOAT_SUCCESS";
    public static final String NOTIFICATIONREAD_SUCCESS = "NOTIFICATIONREAD_SUCCESS";
    public static final String COME_FROM = "come_from";

    /**
     * Created in onCreate on the main thread; every view update coming from the background checks
     * is posted through it.
     */
    Handler uiHandler;
    TextView notifHint;
    ImageView notifStatusIcon;
    TextView floatHint;
    ImageView floatStatusIcon;
    View permissionRow;
    ImageView permissionIcon;
    Button settingsButton;
    /**
     * Written only on the UI thread at the end of a refresh. Both stay 0 until the first refresh
     * completes, so an early click on the settings button sees nothing missing.
     */
    int missingCount = 0;
    int missingRequired = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k);
        this.uiHandler = new Handler();
        View titleBar = findViewById(R.id.bi);
        titleBar.setBackgroundColor(getResources().getColor(R.color.ce));
        setStatusBarColor(R.color.ce);
        ((TextView) titleBar.findViewById(R.id.gv)).setText(R.string.f_);
        titleBar.setOnClickListener(this);
        this.permissionRow = findViewById(R.id.bk);
        this.permissionRow.setOnClickListener(this);
        ((TextView) findViewById(R.id.bj)).setText(Html.fromHtml(getResources().getString(R.string.r_)));
        this.floatStatusIcon = findViewById(R.id.br);
        this.floatHint = findViewById(R.id.bs);
        this.floatHint.setOnClickListener(this);
        this.notifStatusIcon = findViewById(R.id.bw);
        this.notifHint = findViewById(R.id.bx);
        this.notifHint.setOnClickListener(this);
        this.settingsButton = findViewById(R.id.by);
        this.settingsButton.setOnClickListener(this);
        this.permissionIcon = findViewById(R.id.bn);
        View cmToggle = findViewById(R.id.bt);
        // Hidden on EMUI 4 and 5, where a click on the permission row opens a host screen
        // directly.
        cmToggle.setVisibility(EmuiCheck.isEmui4Or5() ? View.GONE : View.VISIBLE);
        CheatBlockReport.send((byte) 1, (byte) 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The refresh is started first and the extra then forces one row to the granted state.
        // Both reach the views through uiHandler posts, so whichever post runs later decides what
        // that row shows.
        if (intent != null) {
            refreshPermissionStatus();
            String source = intent.getStringExtra(COME_FROM);
            if (FLOAT_SUCCESS.equalsIgnoreCase(source)) {
                setNotifState(true);
            } else if (NOTIFICATIONREAD_SUCCESS.equalsIgnoreCase(source)) {
                setFloatState(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bi:
                finish();
                return;
            case R.id.bk:
                // On EMUI 4 and 5 the row opens a host screen with no click report and no
                // resolvability check.
                if (EmuiCheck.isEmui4Or5()) {
                    try {
                        AntiharassCommander.invokeHost(7213188, new Object[0]);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                CheatBlockReport.send((byte) 2, (byte) 2);
                // On other systems the host screen opens only if the settings intent resolves;
                // otherwise a toast is shown.
                if (SmsAccessChecker.isIntentResolvable(AntiharassApplication.getContext(), SmsAccessChecker.getSettingsIntent())) {
                    try {
                        AntiharassCommander.invokeHost(7213181, new Object[0]);
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
                Toast.makeText(this, R.string.el, Toast.LENGTH_SHORT).show();
                return;
            case R.id.bs:
                CheatBlockReport.send((byte) 3, (byte) 2);
                try {
                    AntiharassCommander.invokeHost(7213183, new Object[0]);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case R.id.bx:
                CheatBlockReport.send((byte) 4, (byte) 2);
                try {
                    AntiharassCommander.invokeHost(7213182, new Object[0]);
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            case R.id.by:
                CheatBlockReport.send((byte) 5, (byte) 2);
                // A host with version at least 30250000 that reports support gets activity mode 6
                // at once. Otherwise, on non-Gionee devices with fewer than two missing items,
                // ColorOS v3 goes to host mode 6 when a required item is missing and blocking is
                // allowed; every other case goes to guideToPermissions. Gionee devices, or two or
                // more missing items, get host mode 6 when blocking is allowed and the guide
                // otherwise. For example, one missing item on a non-Gionee, non-ColorOS device
                // opens the guide.
                if (AntiharassHelper.isHostVersionAtLeast30250000() && AntiharassHostApi.isHostSupported()) {
                    AntiharassHostApi.setActivityMode(this, (byte) 6);
                    return;
                }
                if (!GioneeCheck.isGionee() && this.missingCount < 2) {
                    if (OppoCheck.isColorOsV3() && this.missingRequired > 0 && AntiharassHelper.isBlockingAllowed()) {
                        AntiharassHostApi.setHostMode((byte) 6);
                        return;
                    }
                    guideToPermissions();
                    return;
                }
                if (!AntiharassHelper.isBlockingAllowed()) {
                    guideToPermissions();
                    return;
                } else {
                    AntiharassHostApi.setHostMode((byte) 6);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every return to the screen makes grants made in host screens show without
        // reopening it.
        refreshPermissionStatus();
    }

    /**
     * Called from the background worker, so the change is posted to the UI thread. The status icon
     * and the hint are shown in turn, never both, and the report sends 0 when granted and 1 when
     * missing.
     */
    final void setFloatState(final boolean ok) {
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                PermissionSettingsActivity.this.floatStatusIcon.setVisibility(ok ? View.VISIBLE : View.GONE);
                PermissionSettingsActivity.this.floatHint.setVisibility(ok ? View.GONE : View.VISIBLE);
                CheatBlockReport.send((byte) 3, ok ? (byte) 0 : (byte) 1);
            }
        });
    }

    /**
     * Follows the same pattern as setFloatState for the second status row, reported under code 4.
     */
    final void setNotifState(final boolean ok) {
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                PermissionSettingsActivity.this.notifStatusIcon.setVisibility(ok ? View.VISIBLE : View.GONE);
                PermissionSettingsActivity.this.notifHint.setVisibility(ok ? View.GONE : View.VISIBLE);
                CheatBlockReport.send((byte) 4, ok ? (byte) 0 : (byte) 1);
            }
        });
    }

    /**
     * Each refresh counts from zero and stores both counters on the UI thread. missingCount counts every
     * missing item; missingRequired counts only the four data permissions. With no notification
     * listener and no contacts access, the counts are 2 and 1.
     */
    private void refreshPermissionStatus() {
        BackgroundWorker.postTask(new Runnable() {
            @Override
            public final void run() {
                int missing = 0;
                int required = 0;
                // Each failed check adds one to missing; the last four checks also add one to
                // required.
                if (!SmsAccessChecker.isNotificationListenerEnabled()) {
                    missing++;
                    PermissionSettingsActivity.this.setFloatState(false);
                } else {
                    PermissionSettingsActivity.this.setFloatState(true);
                }
                // The SMS permission row is checked and updated only when the host version is at
                // least 21061000; on older hosts it keeps whatever it showed before.
                if (AntiharassHelper.isHostVersionAtLeast21061000()) {
                    if (!SmsAccessChecker.hasSmsPermission()) {
                        missing++;
                        PermissionSettingsActivity.this.setNotifState(false);
                    } else {
                        PermissionSettingsActivity.this.setNotifState(true);
                    }
                }
                if (PermissionSettingsActivity.isMeizuNeedGuideAutoStart()) {
                    missing++;
                }
                if (!SmsAccessChecker.hasInboxSms(PermissionSettingsActivity.this)) {
                    missing++;
                    required++;
                }
                if (!SmsAccessChecker.hasSmsRecords(PermissionSettingsActivity.this)) {
                    missing++;
                    required++;
                }
                if (!SmsAccessChecker.hasContacts(PermissionSettingsActivity.this)) {
                    missing++;
                    required++;
                }
                if (!CallerLookup2.hasCallLog(PermissionSettingsActivity.this)) {
                    missing++;
                    required++;
                }
                // Copied into final locals so the UI runnable can capture them.
                final int finalMissing = missing;
                final int finalRequired = required;
                PermissionSettingsActivity.this.uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        PermissionSettingsActivity.this.missingCount = finalMissing;
                        PermissionSettingsActivity.this.missingRequired = finalRequired;
                        // The permission row is clickable only while a required item is missing.
                        // On EMUI 4 and 5 it stays clickable and shows the missing icon whatever
                        // the counts.
                        boolean granted = PermissionSettingsActivity.this.missingRequired == 0;
                        PermissionSettingsActivity.this.permissionIcon.setImageResource(!granted ? R.drawable.ds : R.drawable.g3);
                        PermissionSettingsActivity.this.permissionRow.setEnabled(!granted);
                        PermissionSettingsActivity.this.permissionRow.setClickable(!granted);
                        if (EmuiCheck.isEmui4Or5()) {
                            PermissionSettingsActivity.this.permissionIcon.setImageResource(R.drawable.ds);
                            PermissionSettingsActivity.this.permissionRow.setEnabled(true);
                            PermissionSettingsActivity.this.permissionRow.setClickable(true);
                        }
                        CheatBlockReport.send((byte) 2, !granted ? (byte) 1 : (byte) 0);
                        // The settings button appears when anything at all is missing, including
                        // the Meizu item and the two status rows.
                        boolean hasMissing = PermissionSettingsActivity.this.missingCount != 0;
                        PermissionSettingsActivity.this.settingsButton.setVisibility(hasMissing ? View.VISIBLE : View.GONE);
                        CheatBlockReport.send((byte) 5, hasMissing ? (byte) 1 : (byte) 0);
                    }
                });
            }
        });
    }

    /**
     * Runs the same checks as the refresh, in order, and acts on the first one that fails. A
     * missing listener or SMS permission opens the all-permission host screen. An unresolvable
     * settings intent switches to host mode 4 when blocking is allowed, or shows a toast
     * otherwise. Missing inbox, records, contacts or call log each open the all-permission screen.
     * Only when all of these pass does the Meizu condition open its host screen, and if nothing is
     * missing the method does nothing.
     */
    private void guideToPermissions() {
        if (!SmsAccessChecker.isNotificationListenerEnabled()) {
            openAllPermission();
            return;
        }
        if (AntiharassHelper.isHostVersionAtLeast21061000() && !SmsAccessChecker.hasSmsPermission()) {
            openAllPermission();
            return;
        }
        if (!SmsAccessChecker.isIntentResolvable(AntiharassApplication.getContext(), SmsAccessChecker.getSettingsIntent())) {
            if (AntiharassHelper.isBlockingAllowed()) {
                AntiharassHostApi.setHostMode((byte) 4);
                return;
            } else {
                Toast.makeText(this, R.string.el, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (!SmsAccessChecker.hasInboxSms(this)) {
            openAllPermission();
            return;
        }
        if (!SmsAccessChecker.hasSmsRecords(this)) {
            openAllPermission();
            return;
        }
        if (!SmsAccessChecker.hasContacts(this)) {
            openAllPermission();
            return;
        }
        if (!CallerLookup2.hasCallLog(this)) {
            openAllPermission();
        } else if (isMeizuNeedGuideAutoStart()) {
            try {
                AntiharassCommander.invokeHost(7213179, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only on Meizu version 45 or later, with host info present at version code 30221003 or
     * above, and the host not active now. Version 45 with host code 30221003 and an inactive host
     * gives true; null host info gives false.
     */
    public static boolean isMeizuNeedGuideAutoStart() {
        boolean needGuide = false;
        int meizuVersion = MeizuVersion.getVersion();
        if (-1 != meizuVersion && meizuVersion >= 45) {
            HostInfo hostInfo = AntiharassHelper.getHostInfo();
            boolean hostAboveLevel = hostInfo != null && hostInfo.getVersionCode() >= 30221003;
            if (hostAboveLevel && !AntiharassHostApi.isHostActiveNow()) {
                needGuide = true;
            }
        }
        return needGuide;
    }

    /**
     * Shared by every missing-permission case in guideToPermissions; an exception from the host
     * call is printed and otherwise ignored.
     */
    public static void openAllPermission() {
        try {
            AntiharassCommander.invokeHost(7213185, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
