/*
 * Shows a verification code in a top-of-screen overlay with copy and close areas, and reports
 * every user action through a MessageActionReport. showCode stores the code, sender and extra
 * info, but only on MIUI or devices DeviceFeature accepts. It then posts to the main thread, where
 * show() runs if the screen is interactive. show() removes any earlier overlay, inflates fresh
 * views, schedules hideRunnable and hands the view to the base window. Action codes are 1 for
 * shown, 2 for copy, 3 for close and 4 for timeout; the later ones carry milliseconds since
 * showTime.
 */
package blocker.com.alterel.security.callblock.smsfirewall.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.smsfirewall.report.MessageActionReport;
import blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils.StringUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;
import com.common.device.DeviceFeature;
import com.common.rom.MiuiCheck;

public class SecurityCodeToast extends SecurityCodeWindowBase {
    /**
     * Main-looper handler used both to run show() on the UI thread and to schedule the automatic
     * hide.
     */
    private static Handler mainHandler;
    private RelativeLayout closeLayout;
    private RelativeLayout copyLayout;
    private String extraInfo;
    private TextView titleView;
    private static SecurityCodeToast instance = null;
    private static Runnable hideRunnable = null;
    private String code = null;
    private String sender = null;
    TextView actionView = null;
    MessageActionReport actionReport = null;
    long showTime = 0;

    static {
        mainHandler = null;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static SecurityCodeToast getInstance() {
        if (instance == null) {
            instance = new SecurityCodeToast();
        }
        return instance;
    }

    @Override
    public void show() {
        Context context = AntiharassApplication.getContext();
        // Hiding first cancels the pending timeout and removes any current overlay, so a new code
        // replaces the old one instead of stacking.
        hide();
        initViews(context);
        // Inflation failure leaves contentView null, and returning here skips scheduling, showing
        // and reporting.
        if (hasNoView()) {
            return;
        }
        // Codes StringUtils.isNumeric accepts stay 10000 ms; anything else, such as a mixed
        // letter-digit code, stays 15000 ms.
        long dismiss_time = 10000;
        if (!StringUtils.isNumeric(this.code)) {
            dismiss_time = 15000;
        }
        mainHandler.postDelayed(hideRunnable, dismiss_time);
        super.show();
        // actionReport is created only in showCode, so show() must follow showCode or this line
        // throws a NullPointerException.
        this.actionReport.action = 1;
        this.actionReport.send();
        // Copy, close and timeout durations are all measured from this timestamp.
        this.showTime = System.currentTimeMillis();
    }

    private void initViews(final Context context) {
        try {
            this.contentView = LayoutInflater.from(context).inflate(R.layout.callblock_security_code_toast, null);
        } catch (Throwable e) {
            this.contentView = null;
            e.printStackTrace();
            return;
        }
        this.copyLayout = (RelativeLayout) this.contentView.findViewById(R.id.security_code_toast_rl1);
        this.closeLayout = (RelativeLayout) this.contentView.findViewById(R.id.security_code_toast_rl2);
        this.titleView = (TextView) this.contentView.findViewById(R.id.security_code_toast_title);
        // The title resource takes sender and code as format arguments, and the result is parsed
        // as HTML.
        this.titleView.setText(Html.fromHtml(context.getResources().getString(R.string.cn_cmsecurity_callblock_security_code_title, this.sender, this.code)));
        this.actionView = (TextView) this.contentView.findViewById(R.id.security_code_toast_action);
        this.actionView.setText(Html.fromHtml(context.getResources().getString(R.string.cn_cmsecurity_callblock_security_code_action1)));
        this.copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    copyCode(context);
                    if (SecurityCodeToast.this.actionView != null) {
                        // Switches the action text to the second resource as feedback after
                        // copying; the overlay stays until closed or timed out.
                        SecurityCodeToast.this.actionView.setText(Html.fromHtml(context.getResources().getString(R.string.cn_cmsecurity_callblock_security_code_action2)));
                    }
                    SecurityCodeToast.this.actionReport.action = 2;
                    SecurityCodeToast.this.actionReport.duration = (int) (System.currentTimeMillis() - SecurityCodeToast.this.showTime);
                    SecurityCodeToast.this.actionReport.send();
                }
            }
        });
        this.closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityCodeToast.this.actionReport.action = 3;
                SecurityCodeToast.this.actionReport.duration = (int) (System.currentTimeMillis() - SecurityCodeToast.this.showTime);
                SecurityCodeToast.this.actionReport.send();
                SecurityCodeToast.this.hide();
            }
        });
        // Rebuilt on every inflate; hide() removes the previous one from the handler before this
        // reassignment can happen.
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                SecurityCodeToast.this.actionReport.action = 4;
                SecurityCodeToast.this.actionReport.duration = (int) (System.currentTimeMillis() - SecurityCodeToast.this.showTime);
                SecurityCodeToast.this.actionReport.send();
                SecurityCodeToast.this.hide();
            }
        };
        // Offsets the overlay below the status bar, or uses 0 when the platform dimension resource
        // is not found.
        this.layoutParams.y = getStatusBarHeight(context);
    }

    final void copyCode(Context context) {
        // HONEYCOMB and later use android.content.ClipboardManager, older releases use the
        // android.text one; both receive the raw code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(this.code);
        } else {
            ((android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(this.code);
        }
    }

    private int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Cancelling the callback first means a manual close does not also send action 4 later;
     * nulling the views makes hasNoView true until the next inflate.
     */
    public void hide() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(hideRunnable);
        }
        if (this.contentView != null) {
            dismiss();
            clearViews();
        }
    }

    private void clearViews() {
        this.titleView = null;
        this.actionView = null;
        this.contentView = null;
        this.copyLayout = null;
        this.closeLayout = null;
    }

    /**
     * Fields are written on the calling thread and read later by show() on the main thread; on
     * unsupported devices nothing is stored or shown.
     */
    public void showCode(String code, String extraInfo, String sender, long receiveTime) {
        final Context context = AntiharassApplication.getContext();
        if (MiuiCheck.isMiui() || DeviceFeature.isSupported(context)) {
            this.actionReport = new MessageActionReport();
            this.actionReport.page = 1;
            this.code = code;
            this.extraInfo = extraInfo;
            this.sender = sender;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // Above KITKAT_WATCH the check uses isInteractive, below it isScreenOn; with
                    // the screen off nothing is shown and no report is sent.
                    boolean active = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn();
                    if (active) {
                        SecurityCodeToast.this.show();
                    }
                }
            });
        }
    }
}
