package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.smsfirewall.IFloatWindowPermissionInterface;
import blocker.com.alterel.security.callblock.smsfirewall.SmsDataExchangeBridge;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules.IUserCustomRule;
import blocker.com.alterel.security.callblock.smsfirewall.ui.SecurityCodeWindowBase;
import blocker.com.alterel.security.util.ViewUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;

/**
 * Single bottom window inviting the user to open the marked-calls screen. It hides 3 s after
 * showing, or 1 s after a touch.
 */
public class CallMarkTipsToast
        extends SecurityCodeWindowBase {
    private static CallMarkTipsToast instance;
    static Runnable hideRunnable = null;
    static Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout frameLayout;
    private View contentView3;
    private TextView titleView;
    private TextView actionView;

    /**
     * Same placement as the auto-intercept toast: bottom-centered, full height.
     */
    private CallMarkTipsToast() {
        this.layoutParams.gravity = 81;
        this.layoutParams.height = -1;
    }

    public static CallMarkTipsToast getInstance() {
        if (instance == null) {
            instance = new CallMarkTipsToast();
        }
        return instance;
    }

    @Override
    public void show() {
        Context context = AntiharassApplication.getContext();
        if (context != null) {
            // Clearing the earlier window and timer first prevents a stale hide from closing this
            // one.
            dismissAndRelease();
            initWindow(context);
            if (!hasNoView()) {
                super.show();
                // Auto-hide after 3000 ms, half the auto-intercept toast's delay.
                handler.postDelayed(hideRunnable, 3000L);
            }
        }
    }

    /**
     * Inflates and wires the views and lifts the content by 15% of screen height. Any Throwable
     * leaves contentView null, so nothing is shown.
     */
    private synchronized void initWindow(Context context) {
        try {
            this.contentView = LayoutInflater.from(context).inflate(R.layout.callblock_security_sms_toast, null);
            hideRunnable = new CallMarkTipsToast$1(this);
            this.frameLayout = (FrameLayout) this.contentView.findViewById(R.id.frameSmsLayout);
            this.contentView3 = this.contentView.findViewById(R.id.toast_content);
            this.contentView3.setOnClickListener(new CallMarkTipsToast$2(this, context));
            this.frameLayout.setOnTouchListener(new CallMarkTipsToast$3(this));
            this.titleView = (TextView) this.contentView.findViewById(R.id.toast_title);
            this.actionView = (TextView) this.contentView.findViewById(R.id.toast_action);
            this.actionView.setText(context.getResources().getString(R.string.cn_cmsecurity_callblock_tips_click));
            this.titleView.setText(context.getResources().getString(R.string.cn_cmsecurity_callblock_tips_title));
            this.actionView.setOnClickListener(new CallMarkTipsToast$4(this, context));
            ((FrameLayout.LayoutParams) this.contentView3.getLayoutParams()).bottomMargin = (int) (ViewUtils.getScreenHeight(context) * 0.15F);
        } catch (Throwable e) {
            this.contentView = null;
            e.printStackTrace();
        }
    }

    /**
     * 268435456 is FLAG_ACTIVITY_NEW_TASK and 32768 is FLAG_ACTIVITY_CLEAR_TASK, which only takes
     * effect together with NEW_TASK. The window is dismissed after the start.
     */
    final void openAntiharass(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("ks.cm.antivirus.antiharass.ui.AntiharassActivity");
            intent.putExtra("come_from", 12);
            intent.addFlags(32768);
            intent.addFlags(268435456);
            context.startActivity(intent);
            dismissAndRelease();
        }
    }

    /**
     * Does nothing when the bridge has no custom rule store.
     */
    public void addUserRule(String number, String tag) {
        IUserCustomRule rule = SmsDataExchangeBridge.getInstance().getUserCustomRule();
        if (rule != null) {
            rule.addRule(number, tag, "2");
        }
    }

    public void dismissAndRelease() {
        super.dismiss();
        clearViews();
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    private void clearViews() {
        this.titleView = null;
        this.actionView = null;
        this.contentView = null;
        this.contentView3 = null;
        this.frameLayout = null;
    }

    /**
     * Runs 300 ms later on the main thread. The rule is stored whichever display path is taken.
     */
    public void showMarkTipsDelayed(String number, String tag) {
        handler.postDelayed(new CallMarkTipsToast$5(this, number, tag), 300L);
    }

    /**
     * Same permission test as the auto-intercept toast.
     */
    final boolean canShowFloatWindow() {
        IFloatWindowPermissionInterface permission = SmsDataExchangeBridge.getInstance().getFloatWindowPermission();
        return permission != null && permission.hasFloatWindowBackgroundPermission() && !permission.hasFloatWindowPermission();
    }
}
