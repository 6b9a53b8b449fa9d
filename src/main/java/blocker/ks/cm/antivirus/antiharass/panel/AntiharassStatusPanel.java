/*
 * Drives a status card with four counter cells (SMS, call log, block and anti-fraud), each holding
 * a RollTextView counter, a badge and a label found by the same child ids. refresh must run first,
 * because it binds the cells that onDetach and the visibility helpers use. SMS and call-log counts
 * start at -1 and arrive through setSmsCount and setCallLogCount. refreshTask, scheduled from
 * onDetach, sets any count still missing to 0 after refreshDelay. The block count is polled on the
 * AddViewThread handler and written to the views through uiHandler.
 */
package blocker.ks.cm.antivirus.antiharass.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.exitdialog.ExitDialogHelper;
import blocker.ks.cm.antivirus.antiharass.provider.RequestCounter;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.antifraud.list.AntiFraudActivity;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;
import blocker.ks.cm.antivirus.hold.Hold1Activity;
import blocker.ks.cm.antivirus.report.CheatBlockMainpageReport;
import blocker.ks.cm.antivirus.view.RollTextView;
import blocker.com.alterel.security.callblock.smsfirewall.util.SdkVersion;

import com.alterel.security_cn.cluster.base.HostInfo;
import com.cms.plugin.antiharass.R;
import com.common.rom.OppoCheck;
import com.common.rom.VivoCheck;

public final class AntiharassStatusPanel extends BaseCard {

    private ViewGroup smsCell;
    private ViewGroup callLogCell;
    private ViewGroup blockCell;
    private ViewGroup antifraudCell;

    private RollTextView smsCounter;
    private RollTextView callLogCounter;
    RollTextView blockCounter;
    private RollTextView antifraudCounter;

    private View smsBadge;
    private View callLogBadge;
    View blockBadge;
    /**
     * -1 means not yet received: the setters then leave the badge and counter untouched, and
     * refreshTask treats the count as still pending.
     */
    int smsCount = -1;
    int callLogCount = -1;
    int blockCount;
    private int antifraudCount = -1;
    private ExitDialogHelper exitDialogHelper;
    /**
     * Milliseconds, so 15 seconds, before refreshTask replaces any count still at -1 with 0.
     */
    private int refreshDelay = 15000;
    private Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            // The call log is handled first, and only its timeout calls
            // RequestCounter.markFinished; a missing SMS count (-1) is skipped by the first
            // setCounts and filled by the second.
            if (callLogCount == -1) {
                callLogCount = 0;
                setCounts(smsCount, callLogCount);
                RequestCounter.markFinished();
            }
            if (smsCount == -1) {
                smsCount = 0;
                setCounts(smsCount, callLogCount);
            }
        }
    };
    /**
     * Number of 1-second reposts made by the current block-count poll; reset to 0 once the badge
     * is updated, and again in onDetach.
     */
    int retryCount = 0;
    Runnable blockCountPoll = new Runnable() {
        @Override
        public final void run() {
            // Runs on the AddViewThread handler. Trace: while the value read stays 0, each run
            // reposts itself after 1000 ms and bumps retryCount, so six reposts happen and the
            // seventh run, at retryCount 6, shows 0; a non-zero value ends the poll at once.
            blockCount = AntiharassHostApi.getHostIndex();
            // The 999 cap is applied before the -1 check, so it covers only the getHostIndex
            // read, not the getHostCount fallback.
            if (blockCount > 999) {
                blockCount = 999;
            }
            if (blockCount == -1) {
                // getHostIndex gave -1, so the count falls back to getHostCount and follows the
                // same rule for retrying on zero.
                blockCount = AntiharassHostApi.getHostCount();
                if (blockCount != 0 || retryCount >= 6) {
                    updateBlockBadge();
                    retryCount = 0;
                } else {
                    AddViewThread.getHandler().postDelayed(blockCountPoll, 1000L);
                    retryCount++;
                    return;
                }
            } else if (blockCount != 0 || retryCount >= 6) {
                updateBlockBadge();
                retryCount = 0;
            } else {
                AddViewThread.getHandler().postDelayed(blockCountPoll, 1000L);
                retryCount++;
                return;
            }
        }
    };

    public AntiharassStatusPanel(Activity activity,
            ViewGroup group, Handler handler, PanelCallback callback) {
        super(activity, group, handler, callback);
    }

    @Override
    public final void onDetach() {
        // Set only on the Funtouch OS path below, and only for a host whose version code is at
        // least 40110000.
        boolean needShowPermissionPrompt = false;
        // Every condition must hold before anything is dispatched or shown; otherwise the method
        // goes straight to the updates after this block.
        if (AntiharassHostApi.isBlockingEnabled() && AntiharassHelper.isHostVersionAtLeast40030000()
                && !SdkVersion.isPreJellyBeanMr2() && !AntiharassHostApi.isBlockingUnavailable()
                && !AntiharassHostApi.isCardHidden() && (!OppoCheck.isOppo() || AntiharassHostApi.isOppoPermitted())
                && !AntiharassHostApi.isBlockLocked()) {
            // Outside Funtouch OS, code 103 is dispatched. On Funtouch it is also dispatched,
            // unless isVivoCallRuleSupported and isCallLogAllowed both hold and
            // isHostConnectedFor(8) is false; in that case the exit dialog may be shown instead.
            if (!VivoCheck.isFuntouchOs()) {
                AntiharassHostApi.dispatchCode103();
            } else {
                boolean isVivo = AntiharassHelper.isVivoCallRuleSupported();
                if (!isVivo || !AntiharassHostApi.isCallLogAllowed()) {
                    AntiharassHostApi.dispatchCode103();
                } else {
                    if (AntiharassHostApi.isHostConnectedFor(8)) {
                        AntiharassHostApi.dispatchCode103();
                    } else {
                        HostInfo hostInfo = AntiharassHelper.getHostInfo();
                        if (hostInfo != null && hostInfo.getVersionCode() >= 40110000) {
                            needShowPermissionPrompt = true;
                        }

                        if (needShowPermissionPrompt) {
                            // Created once and reused on later calls.
                            if (exitDialogHelper == null) {
                                exitDialogHelper = new ExitDialogHelper(activity);
                            }
                            exitDialogHelper.showDialog();
                        }
                    }
                }
            }
        }
        // These steps run on every call, whatever the branch above did; they use blockCell and
        // antifraudCell, so refresh must already have run.
        updateBlockCellVisibility();
        // Pushes the stored counts again without animation; a -1 count stays blank here and is set
        // to 0 by refreshTask unless a setter supplies it first.
        setCounts(smsCount, callLogCount);
        uiHandler.postDelayed(refreshTask, refreshDelay);
        updateAntifraudCellVisibility();
        // Gives the next requestBlockCount a full budget of six retries.
        retryCount = 0;
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
            case R.id.nb:
                CheatBlockMainpageReport.reportMainpage(((byte)31), ((byte)2));
                Hold1Activity.gotoSmsPage(this.activity);
                return;
            case R.id.nc:
                CheatBlockMainpageReport.reportMainpage(((byte)32), ((byte)2));
                Hold1Activity.gotoCallLogPage(this.activity);
                return;
            case R.id.nd:
                CheatBlockMainpageReport.reportMainpage(((byte)33), ((byte)2));
                // Toggles SMS blocking: the state read from isSmsBlockEnabled decides whether
                // disable or enable is called.
                if(AntiharassHostApi.isSmsBlockEnabled()) {
                    AntiharassHostApi.disableSmsBlock((Context) this.activity);
                }
                else {
                    AntiharassHostApi.enableSmsBlock(this.activity);
                }
                return;
            case R.id.ne:
                CheatBlockMainpageReport.reportMainpage(((byte)39), ((byte)2));
                Intent intent = new Intent(this.activity, AntiFraudActivity.class);
                DeviceUtils.startActivitySafely(this.activity, intent);
                return;
            default:
                return;
        }
    }

    @Override
    public final void refresh() {
        this.findView(R.id.n_).setOnClickListener(this);
        this.smsCell = ((ViewGroup)this.findView(R.id.nb));
        this.callLogCell = ((ViewGroup)this.findView(R.id.nc));
        this.blockCell = ((ViewGroup)this.findView(R.id.nd));
        this.antifraudCell = ((ViewGroup)this.findView(R.id.ne));
        this.updateBlockCellVisibility();
        this.updateAntifraudCellVisibility();
        this.smsCounter = ((RollTextView)this.smsCell.findViewById(R.id.qw));
        this.smsBadge = this.smsCell.findViewById(R.id.qv);
        ((TextView)this.smsCell.findViewById(R.id.qy)).setText(R.string.ma);
        this.callLogCounter = ((RollTextView)this.callLogCell.findViewById(R.id.qw));
        this.callLogBadge = this.callLogCell.findViewById(R.id.qv);
        ((TextView)this.callLogCell.findViewById(R.id.qy)).setText(R.string.m8);
        this.blockCounter = ((RollTextView)this.blockCell.findViewById(R.id.qw));
        this.blockBadge = this.blockCell.findViewById(R.id.qv);
        ((TextView)this.blockCell.findViewById(R.id.qy)).setText(R.string.m_);
        this.antifraudCounter = ((RollTextView)this.antifraudCell.findViewById(R.id.qw));
        this.antifraudCell.findViewById(R.id.qv);
        ((TextView)this.antifraudCell.findViewById(R.id.qy)).setText(R.string.m9);
        HostInfo hostInfo = AntiharassHelper.getHostInfo();
        // The four cells get click listeners only when host info exists and its version code is
        // above 40051014; otherwise only n_ gets a listener here.
        boolean isSupport = hostInfo != null && (hostInfo.getVersionCode() > 40051014) ? true: false;
        if(isSupport) {
            this.smsCell.setOnClickListener(this);
            this.blockCell.setOnClickListener(this);
            this.callLogCell.setOnClickListener(this);
            this.antifraudCell.setOnClickListener(this);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.c8;
    }

    /**
     * The block cell is visible only when the SMS firewall is supported and isCardHidden() is
     * true.
     */
    private void updateBlockCellVisibility() {
        boolean isHide;
        if(!AntiharassHelper.isSmsFirewallUnsupported() && AntiharassHostApi.isCardHidden()) {
            isHide = false;
        }
        else {
            isHide = true;
        }
        if(isHide) {
            this.blockCell.setVisibility(View.GONE);
        }
        else {
            this.blockCell.setVisibility(View.VISIBLE);
        }
    }

    private void updateAntifraudCellVisibility() {
        if(CardManager.isAntiFraudEnabled()) {
            this.antifraudCell.setVisibility(View.VISIBLE);
        }
        else {
            this.antifraudCell.setVisibility(View.GONE);
        }
    }

    /**
     * retryCount is not reset here; a finished poll has already reset it. A poll started while an
     * earlier one is still retrying shares that poll's retry budget.
     */
    public final void requestBlockCount() {
        AddViewThread.getHandler().post(this.blockCountPoll);
    }

    /**
     * Unlike the SMS and call-log setters, this applies no 999 cap and no -1 check, and it does
     * not touch a badge.
     */
    public final void setAntifraudCount(int count, boolean haveAnimation) {
        this.antifraudCount = count;
        if(haveAnimation) {
            this.antifraudCounter.setValueWithAnimation(count);
        }
        else {
            this.antifraudCounter.setValueNoAnimation(count);
        }
    }

    final void updateBlockBadge() {
        // The poll runs on the AddViewThread handler, so the view changes are posted to uiHandler;
        // the null checks cover a poll that finishes before refresh has bound the views.
        this.uiHandler.post(new Runnable() {
            public final void run() {
                if(AntiharassStatusPanel.this.blockBadge != null && AntiharassStatusPanel.this.blockBadge.getVisibility() != View.VISIBLE) {
                    AntiharassStatusPanel.this.blockBadge.setVisibility(View.VISIBLE);
                }
                if(AntiharassStatusPanel.this.blockCounter != null) {
                    AntiharassStatusPanel.this.blockCounter.setValueNoAnimation(AntiharassStatusPanel.this.blockCount);
                }
            }
        });
    }

    public final void setSmsCount(int count, boolean haveAnimation) {
        // Capped for display: for example, 1500 is stored and shown as 999; -1 passes through
        // unchanged and updates no view.
        if (count > 999) {  // 最大显示数
            count = 999;
        }
        this.smsCount = count;
        if (count != -1) {
            this.smsBadge.setVisibility(View.VISIBLE);
            if (haveAnimation) {
                this.smsCounter.setValueWithAnimation(count);
            }
            else {
                this.smsCounter.setValueNoAnimation(count);
            }

        }
        // Once both counts are known, the pending refreshTask has nothing left to fill and is
        // cancelled.
        if ((this.smsCount != -1) && (this.callLogCount != -1)) {
            this.uiHandler.removeCallbacks(this.refreshTask);
        }
    }

    public final void setCallLogCount(int count, boolean haveAnimation) {
        if (count > 999) {  // 最大显示数
            count = 999;
        }
        this.callLogCount = count;
        if (count != -1) {
            this.callLogBadge.setVisibility(View.VISIBLE);
            if (haveAnimation) {
                this.callLogCounter.setValueWithAnimation(count);
            } else {
                this.callLogCounter.setValueNoAnimation(count);
            }
        }
        if ((this.smsCount != -1) && (this.callLogCount != -1)) {
            this.uiHandler.removeCallbacks(this.refreshTask);
        }
    }

    public final void setCounts(int smsCount, int callLogCount) {
        // Always without animation; onDetach and refreshTask call it.
        this.setSmsCount(smsCount, false);
        this.setCallLogCount(callLogCount, false);
    }

    public final int getCallLogCount() {
        return this.callLogCount;
    }

    public final int getSmsCount() {
        return this.smsCount;
    }

    public final int getAntifraudCount() {
        return this.antifraudCount;
    }
}
