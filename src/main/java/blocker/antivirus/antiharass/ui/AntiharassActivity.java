/*
 * Runs the anti-harassment main page. onCreate records where the user came from, builds the
 * scrolling page and the CardManager guide, and decides whether to show an SMS permission guide
 * dialog or to load SMS and contact data straight away. The dialog and a delayed reload task both
 * feed back into the CardManager. onResume, onStop and the dismiss callbacks share the
 * dialogShowing and guideDismissed flags to decide when the guide is paused. mSource is static, so
 * the last parsed entry source is shared by every instance and by reports sent later, and
 * resources are released once, guarded by the destroyed flag.
 */
package blocker.antivirus.antiharass.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.base.FeatureReport;
import blocker.com.alterel.security.callblock.config.BackgroundWorker;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.callblock.smsfirewall.report.PermissionGuideReport;
import blocker.com.alterel.security.callblock.smsfirewall.util.SdkVersion;
import blocker.com.alterel.security.log.IntentChecker;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.panel.CardManager;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;
import blocker.ks.cm.antivirus.common.colortransition.VersionChecker;
import blocker.ks.cm.antivirus.protection.ProtectiveAbilityManager;
import blocker.ks.cm.antivirus.protection.ScoreWorkerThread;
import blocker.ks.cm.antivirus.report.CheatBlockMainpageReport;
import blocker.ks.cm.antivirus.view.MainScrollView;
import blocker.ks.cm.antivirus.view.ScrollListener;

import com.cms.plugin.antiharass.R;
import com.nineoldandroids.view.ViewHelper;
import android.content.DialogInterface;

public class AntiharassActivity extends BaseActivity implements View.OnClickListener, ScrollListener {

    /**
     * Action codes passed to GuideDialog.showMessage. ACTION_SHOW is used when both permissions
     * are granted but the inbox or contacts aren't ready. ACTION_CLICK is used when the
     * notification listener or SMS permission is missing.
     */
    public static final byte ACTION_CLICK = (byte) 2;
    public static final byte ACTION_SHOW = (byte) 1;
    /**
     * Values of this extra are read by parseSource, which only recognises 5 through 9. Any other
     * value, such as 10, 12, 61 or 99, leaves mSource at 1, and source 4 comes only from the
     * separate notification-box extra.
     */
    public static final String CONSTANT_COME_FROM = "come_from";
    public static final int CONSTANT_COME_FROM_AUTOINTERCEPT_CALL = 10;
    public static final int CONSTANT_COME_FROM_BOX = 4;
    public static final int CONSTANT_COME_FROM_GUIDE_UTILS = 99;
    public static final int CONSTANT_COME_FROM_MAIN = 9;
    public static final int CONSTANT_COME_FROM_MI_SEARCH = 61;
    public static final int CONSTANT_COME_FROM_RICK = 7;
    public static final int CONSTANT_COME_FROM_SAFE = 8;
    public static final int CONSTANT_COME_FROM_SIDEBAR = 5;
    public static final int CONSTANT_COME_FROM_TIPS = 12;
    public static final int CONSTANT_COME_FROM_TOAST = 6;
    public static final int DIALOG_ANTIHARRASS_ANITIHARASS_INVALIDE = 202;
    public static final int DIALOG_ANTIHARRASS_LANDING = 201;
    public static final int DIALOG_ANTIHARRASS_NOTIFICATION_INVALIDE = 203;
    /**
     * parseSource reads this boolean by the same literal string and maps true to source 3.
     */
    public static final String EXTRA_FROM_RESULT_PAGE = "antiharass_from_result_page";
    /**
     * Starts at 1. It is overwritten by parseSource on every create and new intent, and read by
     * the feature report and startSmsSession.
     */
    public static int mSource;
    private TextView settingButton;
    private MainScrollView scrollView;
    private LinearLayout topContainer;
    private LinearLayout bottomContainer;
    /**
     * Scroll distance in pixels over which the header fades from opaque to transparent, read from
     * a dimension in onCreate.
     */
    private float scrollThreshold;
    /**
     * Created in onCreate, then attached, reloaded, paused, resumed, saved and finally destroyed
     * by the lifecycle methods here.
     */
    CardManager antiharassGuide;
    private ViewGroup alphaContainer;
    /**
     * Non-null only between startSmsSession and the dismiss listener, which sets it back to null.
     */
    GuideDialog smsDialog;
    /**
     * Stops releaseResources from running a second time when onPause has already run it for a
     * finishing activity.
     */
    private boolean destroyed;
    /**
     * Set from the first-entry flag in onCreate and cleared once the host handles the intercept
     * dialog, so that dialog is offered at most once per instance.
     */
    private boolean showGuide;
    private Handler handler;
    /**
     * True from startSmsSession until onGuideDialogDismiss, and re-sampled in onStop from whether
     * the dialog is really showing.
     */
    boolean dialogShowing;
    /**
     * Once true, onResume no longer pauses the guide on its own.
     */
    boolean guideDismissed;
    /**
     * Time of the previous onResume, used to tell a fresh entry from a quick return.
     */
    private long lastResumeTime;
    private ScreenOffReceiver screenOffReceiver;
    private View bottomBar;

    static {
        mSource = 1;
    }

    public AntiharassActivity() {
        this.destroyed = false;
        this.showGuide = true;
        this.handler = new Handler();
        this.dialogShowing = false;
        this.guideDismissed = false;
        this.lastResumeTime = 0;
    }

    @Override
    public void onClick(View v) {
        // Tapping gu behaves like back: the page stays open when the host intercept dialog is
        // shown, and finishes otherwise.
        switch (v.getId()) {
            case R.id.gu:
                if (!showInterceptDialog()) {
                    finish();
                }
                break;
            case R.id.om:
                DeviceUtils.startActivitySafely(this, new Intent(this, AntiharassSettingActivity.class));
                CheatBlockMainpageReport.reportMainpage((byte) 18, (byte) 2);
                // Setting the red-point flag here makes the next onResume hide the bottom bar.
                AntiharassSettings.markAccusationRedPoint();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!showInterceptDialog()) {
            super.onBackPressed();
        }
    }

    /**
     * Gives the host one chance to show its first-entry dialog. It returns true only when
     * showGuide is still set and the host handled the action; it then clears showGuide, so the
     * next back press exits normally.
     */
    private boolean showInterceptDialog() {
        int titleRes = VersionChecker.isVersionSupported() ? R.string.pz : R.string.py;
        if (showGuide && AntiharassHostApi.handleActivityAction(this, getString(titleRes))) {
            showGuide = false;
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An intent whose extras fail the parcel check is replaced with an empty one before
        // super.onCreate. Later reads then find no extras, and parseSource falls back to source 1.
        if (!IntentChecker.isParcelableSafe(getIntent())) {
            setIntent(new Intent());
        }
        super.onCreate(savedInstanceState);
        BackgroundWorker.ensureStarted();
        ScoreWorkerThread.startWorker();
        IntentChecker.hasSecurityExtra(getIntent());
        parseSource(getIntent());
        setContentView(R.layout.s);
        this.scrollView = findViewById(R.id.ed);
        this.scrollView.setScrollChangeListener(this);
        // Starts at the top so the header begins fully opaque.
        this.scrollView.smoothScrollTo(0, 0);
        this.topContainer = findViewById(R.id.ee);
        this.bottomContainer = findViewById(R.id.ef);
        ((LinearLayout) findViewById(R.id.gu)).setOnClickListener(this);
        TextView blockTip = findViewById(R.id.gv);
        // The tip ends up as py unless the version check passes. A host passing the 40030000 check
        // then forces it back to py.
        blockTip.setText(R.string.py);
        if (VersionChecker.isVersionSupported()) {
            blockTip.setText(R.string.pz);
        }
        if (AntiharassHelper.isHostVersionAtLeast40030000()) {
            blockTip.setText(R.string.py);
        }
        this.settingButton = findViewById(R.id.om);
        this.settingButton.setVisibility(View.VISIBLE);
        this.settingButton.setOnClickListener(this);
        this.bottomBar = findViewById(R.id.on);
        setStatusBarColor(R.color.ce);
        // Sent after parseSource, so the report carries this launch's source.
        CallRecordReporter.saveCallRecord(new FeatureReport((byte) 3, (byte) 1, mSource), false);
        this.scrollThreshold = (float) getResources().getDimensionPixelOffset(R.dimen.b4);
        this.antiharassGuide = new CardManager();
        // onStop marks the first entry, so the next onCreate sets this to false.
        this.showGuide = AntiharassSettings.isFirstEnterAntiharassActivity();
        // Before Jelly Bean MR2, data loads with no permission guide. Hosts passing the 40030000
        // check neither show the guide nor load data here. Otherwise the guide is skipped if it
        // was shown before, or its mode is chosen from the granted permissions.
        if (SdkVersion.isPreJellyBeanMr2()) {
            initSmsAndContactData();
        } else if (!AntiharassHelper.isHostVersionAtLeast40030000()) {
            if (AntiharassSettings.isSmsFirewallPermissionGuideShown()) {
                initSmsAndContactData();
            } else if (SmsAccessChecker.isNotificationListenerEnabled() && SmsAccessChecker.hasSmsPermission()) {
                // An empty inbox counts as ready only if contact authorisation was confirmed and
                // the host reports connected for 14; a non-empty inbox is ready as is. For
                // example, an empty inbox with confirmation but no connection gives inboxReady
                // false.
                boolean hasInbox = SmsAccessChecker.hasInboxSms(this);
                boolean inboxReady = !hasInbox && AntiharassSettings.isCallblockContactAuthorizeConfirmed()
                        ? AntiharassHostApi.isHostConnectedFor(14) : hasInbox;
                // Contacts follow the same rule as the inbox, checked against 21.
                boolean hasContacts = SmsAccessChecker.hasContacts(this);
                boolean contactReady = !hasContacts && AntiharassSettings.isCallblockContactAuthorizeConfirmed()
                        ? AntiharassHostApi.isHostConnectedFor(21) : hasContacts;
                // The guide opens in show mode only when inbox or contacts aren't ready and
                // blocking is allowed. Every other case loads the data directly.
                if (!(inboxReady && contactReady) && AntiharassHelper.isBlockingAllowed()) {
                    startSmsSession(ACTION_SHOW);
                } else {
                    initSmsAndContactData();
                }
            } else {
                // The notification listener or SMS permission is missing, so the guide opens in
                // click mode.
                startSmsSession(ACTION_CLICK);
            }
        }
        this.antiharassGuide.attach(this, this.bottomContainer, topContainer);
        // Registered on every create and unregistered at the start of onDestroy.
        if (this.screenOffReceiver == null) {
            this.screenOffReceiver = new ScreenOffReceiver(this, (byte) 0);
        }
        registerReceiver(this.screenOffReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
    }

    /**
     * Nothing is saved or restored, so a recreated activity rebuilds its state from the intent and
     * stored settings.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IntentChecker.hasSecurityExtra(intent);
        parseSource(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guide settings are saved on every pause, not only when finishing.
        this.antiharassGuide.saveSettings();
        // A finishing activity resets its global state here rather than waiting for onDestroy, and
        // the destroyed flag keeps onDestroy from repeating the work.
        if (isFinishing()) {
            this.destroyed = true;
            releaseResources();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AntiharassHostApi.refreshHost();
        AntiharassSettings.setIntlHarassTelCount(0);
        // This flag stays on while the page is in use and is switched off again in
        // releaseResources.
        SmsRuleStore.enabled = true;
        // If the user comes back with both permissions granted while the guide is still up, the
        // dialog is dismissed, which runs SmsGuideDismissListener.
        boolean cameFromSettings = SmsAccessChecker.isNotificationListenerEnabled()
                && SmsAccessChecker.hasSmsPermission() && (smsDialog != null && smsDialog.isShowing());
        if (cameFromSettings) {
            smsDialog.dismiss();
        }
        long omegaMillis = System.currentTimeMillis();
        // A resume more than 2000 ms after the previous one pauses the guide once, but only if no
        // dialog was showing at stop and the guide isn't already dismissed. On the first resume
        // lastResumeTime is 0, so the gap check passes and only the two flags decide.
        if (omegaMillis - lastResumeTime > 2000 && !dialogShowing && !guideDismissed) {
            guideDismissed = true;
            antiharassGuide.pause();
        }
        lastResumeTime = omegaMillis;
        // Runs after any pause above, so the guide is always resumed last.
        antiharassGuide.resume();
        AntiharassHelper.sendDeleteRubbishBroadcast(this);
        if (AntiharassSettings.isAccusationRedPoint()) {
            // The bar is hidden while the red-point flag is set.
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(this.screenOffReceiver);
        super.onDestroy();
        // Runs only when onPause didn't already release, for example when the system destroys the
        // page without it finishing.
        if (!this.destroyed) {
            this.destroyed = true;
            releaseResources();
        }
    }

    @Override
    protected void onStop() {
        // Records whether the guide dialog was visible when the page left the screen; onResume
        // reads this.
        dialogShowing = smsDialog != null && smsDialog.isShowing();
        if (AntiharassSettings.isFirstEnterAntiharassActivity()) {
            AntiharassSettings.markFirstEnterAntiharassActivity();
        }
        super.onStop();
    }

    private void releaseResources() {
        // Undoes what onResume sets by disabling SmsRuleStore and resetting the count. It then
        // destroys the guide and releases the shared protective-ability instance.
        SmsRuleStore.enabled = false;
        AntiharassSettings.setIntlHarassTelCount(0);
        if (this.antiharassGuide != null) {
            this.antiharassGuide.destroy();
        }
        ProtectiveAbilityManager.getInstance().release();
    }

    /**
     * Checks run in order: notification type, result-page flag, notification box, then come_from 5
     * to 9. The first match wins and anything else resets to 1, while a null intent leaves mSource
     * unchanged. Only sources 4, 7, 8 and 9 also set the main-page report source, to 4, 2, 3 and
     * 1.
     */
    private static void parseSource(Intent intent) {
        if (intent != null) {
            if ("fromNotification".equals(intent.getStringExtra("type"))) {
                mSource = 2;
            } else if (intent.getBooleanExtra("antiharass_from_result_page", false)) {
                mSource = 3;
            } else if ("fromNotificationbox".equals(intent.getStringExtra("fromNotificationbox"))) {
                mSource = 4;
                CheatBlockMainpageReport.source = 4;
            } else if (intent.getIntExtra("come_from", 0) == 5) {
                mSource = 5;
            } else if (intent.getIntExtra("come_from", 0) == 6) {
                mSource = 6;
            } else if (intent.getIntExtra("come_from", 0) == 7) {
                mSource = 7;
                CheatBlockMainpageReport.source = 2;
            } else if (intent.getIntExtra("come_from", 0) == 8) {
                mSource = 8;
                CheatBlockMainpageReport.source = 3;
            } else if (intent.getIntExtra("come_from", 0) == 9) {
                mSource = 9;
                CheatBlockMainpageReport.source = 1;
            } else {
                mSource = 1;
            }
        }
    }

    @Override
    public void onScroll(View target, int l, int t, int oldl, int oldt) {
        // Header children fade linearly with alpha = (threshold - t) / threshold; with a 200 px
        // threshold, t = 50 gives 0.75 and t = 200 gives 0. Negative offsets and offsets past the
        // threshold are ignored, so the last alpha set stays.
        if (((float) t) <= this.scrollThreshold && t >= 0 && this.topContainer != null) {
            // Looked up once and cached, because the header layout doesn't change after onCreate.
            if (this.alphaContainer == null) {
                this.alphaContainer = (ViewGroup) this.topContainer.getChildAt(0);
            }
            if (this.alphaContainer != null) {
                float alpha = (this.scrollThreshold - ((float) t)) / this.scrollThreshold;
                for (int i = 0; i < this.alphaContainer.getChildCount(); i++) {
                    ViewHelper.setAlpha(this.alphaContainer.getChildAt(i), alpha);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The reload is posted on the activity's handler 300 ms later instead of running inline.
     */
    public void initSmsAndContactData() {
        this.handler.postDelayed(new GuideReloadTask(this), 300);
    }

    /**
     * Clears dialogShowing and sets guideDismissed, so onResume won't pause the guide again, then
     * pauses it itself and schedules the data reload.
     */
    public void onGuideDialogDismiss() {
        dialogShowing = false;
        guideDismissed = true;
        antiharassGuide.pause();
        initSmsAndContactData();
    }

    /**
     * mSource is mapped to a report source: 9 becomes 1, 5 becomes 2, 4 becomes 3, 6 becomes 4,
     * and anything else 7. dialogShowing is set before the dialog appears. The same record is sent
     * with operation 1 here and again with operation 3 on dismiss, and marking the guide shown
     * makes later creates load data directly.
     */
    private void startSmsSession(int action) {
        PermissionGuideReport record = new PermissionGuideReport();
        record.guidePage = 1;
        switch (mSource) {
            case CONSTANT_COME_FROM_MAIN:
                record.source = 1;
                break;
            case CONSTANT_COME_FROM_TOAST:
                record.source = 4;
                break;
            case CONSTANT_COME_FROM_SIDEBAR:
                record.source = 2;
                break;
            case CONSTANT_COME_FROM_BOX:
                record.source = 3;
                break;
            default:
                record.source = 7;
                break;
        }
        record.functionType = 1;
        dialogShowing = true;
        this.smsDialog = new GuideDialog(this, mSource);
        this.smsDialog.setOnDismissListener(new SmsGuideDismissListener(this, record));
        this.smsDialog.showMessage(action);
        record.operation = 1;
        record.send();
        AntiharassSettings.markSmsFirewallPermissionGuideShown();
    }

    /**
     * Holds the activity and reloads its guide when the delayed post fires.
     */
    static final class GuideReloadTask implements Runnable {
        private AntiharassActivity activity;

        GuideReloadTask(AntiharassActivity antiharassActivity) {
            this.activity = antiharassActivity;
        }

        @Override
        public final void run() {
            this.activity.antiharassGuide.reload();
        }
    }

    /**
     * Clears smsDialog so that onResume and onStop see no dialog, then re-sends the guide record
     * with operation 3 to report the dismissal.
     */
    static final class SmsGuideDismissListener implements DialogInterface.OnDismissListener {
        private AntiharassActivity activity;
        private PermissionGuideReport smsRecord;

        SmsGuideDismissListener(AntiharassActivity antiharassActivity, PermissionGuideReport permissionGuideReport) {
            this.activity = antiharassActivity;
            this.smsRecord = permissionGuideReport;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            if (this.activity.smsDialog.dismissed) {
                this.activity.smsDialog.dismissed = false;
            }
            this.activity.smsDialog = null;
            this.smsRecord.operation = 3;
            this.smsRecord.send();
        }
    }
}
