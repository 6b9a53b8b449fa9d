/*
 * Settings page with four toggles, each tied to one bit (1, 2, 4 or 8) of a flag int stored
 * through AntiharassSettings. populate loads the stored flags into the toggles, and a tap on a row
 * flips its bit and saves the whole int. Turning a bit on while SmsAccessChecker.hasContacts is
 * false first opens a permission screen. The toggle and bit are parked in the pending fields, and
 * the change is applied on the UI thread once onGranted fires. The back row reports stats and
 * finishes the activity.
 */
package blocker.antivirus.antiharass.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.callblock.smsfirewall.ui.OpenReadSmsPermissionActivity;
import blocker.com.alterel.security.callblock.smsfirewall.ui.PermissionGrantListener;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.smsblock.CallFlags;
import blocker.ks.cm.antivirus.security.StatusBarTinter;

import com.cms.plugin.antiharass.R;

public final class InterceptSettingsPage extends ActivityPage implements View.OnClickListener {
    private ToggleButton blockCallToggle;
    private ToggleButton blockContactToggle;
    /**
     * pendingFlag and pendingToggle describe a change waiting for permission; 0 and null mean
     * nothing is waiting.
     */
    int pendingFlag = 0;
    ToggleButton pendingToggle;
    private ToggleButton blockSmsToggle;
    private ToggleButton blockStrangerToggle;
    /**
     * In-memory copy of the stored bit mask; every change is written straight back.
     */
    private int blockFlags = 0;
    /**
     * Created once and reused; cancelled when the page pauses or is destroyed.
     */
    private Toast toast;

    public InterceptSettingsPage(Activity activity) {
        super(activity);
    }

    @Override
    protected final void bindViews() {
        this.blockCallToggle = (ToggleButton) this.findView(R.id.gb);
        this.blockSmsToggle = (ToggleButton) this.findView(R.id.gd);
        this.blockStrangerToggle = (ToggleButton) this.findView(R.id.gf);
        this.blockContactToggle = (ToggleButton) this.findView(R.id.gh);
    }

    @Override
    protected final void populate() {
        View customView = this.findView(R.id.g_);
        // The header and the status bar are given the same color.
        customView.setBackgroundColor(getResources().getColor(R.color.ce));
        StatusBarTinter.tint(activity,
                this.getResources().getColor(R.color.ce));
        TextView title = (TextView) customView.findViewById(R.id.gv);
        title.setText(R.string.dt);
        // For example, a stored value of 5 (1 | 4) checks the call and stranger toggles and leaves
        // the other two off.
        this.blockFlags = AntiharassSettings.getAutoInterceptHarassCalls();
        this.blockCallToggle.setChecked(CallFlags.isFlag1Set(this.blockFlags));
        this.blockSmsToggle.setChecked(CallFlags.isFlag2Set(this.blockFlags));
        this.blockStrangerToggle.setChecked(CallFlags.isFlag4Set(this.blockFlags));
        this.blockContactToggle.setChecked(CallFlags.isFlag8Set(this.blockFlags));
        // The warning is shown on open, but the toggles stay usable; the check is repeated when a
        // bit is turned on.
        if (!SmsAccessChecker.hasContacts(this.activity)) {
            this.showPermissionToast();
        }
    }

    @Override
    protected final void bindListeners() {
        // Listeners go on the rows; the toggles' checked state is changed only through toggleFlag.
        View backView = this.findView(R.id.gu);
        backView.setOnClickListener(this);
        View blockCallsRow = this.findView(R.id.ga);
        blockCallsRow.setOnClickListener(this);
        View blockSmsRow = this.findView(R.id.gc);
        blockSmsRow.setOnClickListener(this);
        View blockStrangersRow = this.findView(R.id.ge);
        blockStrangersRow.setOnClickListener(this);
        View blockContactsRow = this.findView(R.id.gg);
        blockContactsRow.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.ga:
                this.handleToggleClick(this.blockCallToggle, 1);
                break;
            case R.id.gc:
                this.handleToggleClick(this.blockSmsToggle, 2);
                break;
            case R.id.ge:
                this.handleToggleClick(this.blockStrangerToggle, 4);
                break;
            case R.id.gg:
                this.handleToggleClick(this.blockContactToggle, 8);
                break;
            case R.id.gu:
                // Reports 1, then 1 or 2 depending on CallFlags.isModeActive, before closing the
                // screen.
                TelFirewallStats.reportFunctionalState((byte) 1,
                        (byte) ((CallFlags.isModeActive() ? 1 : 2)));
                this.finishActivity();
                break;
        }
    }

    @Override
    public final void onPause() {
        // Cancelling keeps the toast from staying on screen after the page is left.
        if (this.toast != null) {
            this.toast.cancel();
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        if (this.toast != null) {
            this.toast.cancel();
            // Cleared before super.onDestroy nulls activity, since the toast was created with that
            // activity.
            this.toast = null;
        }
        super.onDestroy();
    }

    private void handleToggleClick(ToggleButton toggle, int flag) {
        // Only turning a bit on (toggle currently unchecked) needs the contacts check; turning one
        // off is always applied at once.
        if (!toggle.isChecked() && !SmsAccessChecker.hasContacts(this.activity)) {
            this.pendingToggle = toggle;
            this.pendingFlag = flag;
            // If the settings intent resolves to nothing, the user only sees the toast and the
            // pending fields stay set.
            if (SmsAccessChecker.isIntentResolvable(AntiharassApplication.getContext(),
                    SmsAccessChecker.getSettingsIntent())) {
                OpenReadSmsPermissionActivity.jumpToReadSmsSetting(this.activity, 2, new
                        PermissionGrantListener() {
                    @Override
                    public void onGranted() {
                        // activity is null after onDestroy. The pending fields are reset after
                        // use, so a repeated onGranted call does nothing.
                        if (InterceptSettingsPage.this.activity != null && InterceptSettingsPage
                                .this.pendingToggle != null && InterceptSettingsPage
                                .this.pendingFlag != 0) {
                            // Switched to the UI thread because the toggles are views and this
                            // callback's thread is not fixed here.
                            InterceptSettingsPage.this.activity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // The toggle is still unchecked at this point, so
                                            // toggleFlag sets the bit.
                                            InterceptSettingsPage.this.toggleFlag(InterceptSettingsPage
                                                    .this.pendingToggle, InterceptSettingsPage.this
                                                    .pendingFlag);
                                            InterceptSettingsPage.this.pendingToggle = null;
                                            InterceptSettingsPage.this.pendingFlag = 0;
                                        }
                                    });
                        }
                    }
                });
            } else {
                this.showPermissionToast();
            }
        } else {
            this.toggleFlag(toggle, flag);
        }
    }

    /**
     * Flips according to the toggle's current state. flag ^ -1 equals ~flag, so for example flags
     * 11 (1|2|8) with flag 2 checked become 11 & ~2 = 9.
     */
    final void toggleFlag(ToggleButton toggle, int flag) {
        if (toggle.isChecked()) {
            this.blockFlags &= flag ^ -1;
            toggle.setChecked(false);
        } else {
            this.blockFlags |= flag;
            toggle.setChecked(true);
        }
        AntiharassSettings.setAutoInterceptHarassCalls(this.blockFlags);
    }

    /**
     * Built lazily on first need; later calls show the same instance again.
     */
    private void showPermissionToast() {
        if (this.toast == null) {
            this.toast = Toast.makeText(this.activity, R.string.ek, Toast.LENGTH_LONG);
        }
        this.toast.show();
    }
}
