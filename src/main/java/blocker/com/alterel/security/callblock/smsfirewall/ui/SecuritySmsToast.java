/*
 * Shows a floating overlay that reports how many SMS messages were blocked and in which category,
 * or a plain system Toast when hasFloatPermission() is true. showCategory stores the count and
 * category, creates a fresh SmsToastReport and posts to the main-thread handler, which then picks
 * the Toast or show(). show() dismisses any earlier window, inflates new views through buildView,
 * shows the window, schedules hideTask for 3000 ms later and reports action 1. Tapping the content
 * or action text reports action 2 and opens the antiharass screen. A press on the surrounding
 * frame posts hideTask. The singleton, the static handler and hideTask are shared by all of these
 * paths.
 */
package blocker.com.alterel.security.callblock.smsfirewall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.base.SmsToastReport;
import blocker.com.alterel.security.callblock.smsfirewall.IFloatWindowPermissionInterface;
import blocker.com.alterel.security.callblock.smsfirewall.SmsDataExchangeBridge;
import blocker.com.alterel.security.util.AntiharassFileLog;
import blocker.com.alterel.security.util.ViewUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;

/**
 * 拦截短信提示toast
 *       注意：toast提示以异步方式show(),所以show后立刻hide有可能导致toast无法消失         
 */
public class SecuritySmsToast extends SecurityCodeWindowBase {
    /**
     * Created lazily on the first getInstance call and reused afterwards, so views and report
     * fields are overwritten on each display.
     */
    private static SecuritySmsToast instance;
    private FrameLayout frameLayout;
    private View toastContent;
    private TextView titleView;
    private TextView actionView;
    private String category;
    private int count;
    private boolean isSwindle;

    private SecuritySmsToast() {
        // The window sits at the bottom centre, and its height depends on the inherited device
        // check; MATCH_PARENT stretches it over the full screen height.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        if (isSamsung()) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

    }

    /**
     * Replaced on every buildView call; hide() removes whichever task is current, so the old one
     * must be removed before buildView assigns a new one.
     */
    static Runnable hideTask = null;
    static Handler handler = new Handler(Looper.getMainLooper());
    SmsToastReport reportItem;

    public static SecuritySmsToast getInstance() {
        if (instance == null) {
            instance = new SecuritySmsToast();
        }
        return instance;
    }

    @Override
    public void show() {
        // The application context is used because the window and the activities it launches are
        // not tied to any activity.
        final Context context = AntiharassApplication.getContext();
        if (context == null)
            return;
        AntiharassFileLog.log("SMS-log", "SecuritySmsToast show called ");
        // Dismisses the previous window and cancels its pending hideTask while hideTask still
        // refers to that task.
        hide();
        buildView(context);

        // buildView leaves contentView null when anything fails, and in that case nothing is shown
        // or reported.
        if (!hasNoView()) {
            super.show();
            if (isSwindle) {
            }
            
            handler.postDelayed(hideTask, 3000);
            // Action 1 reports a display and action 2 reports a tap; smsType was set earlier in
            // showCategory.
            reportItem.action = 1;
            SmsToastReport.send(reportItem);
        }
    }

    /**
     * category must be non-null, and showCategory sets it before any caller reaches this method.
     * Any category other than the three listed falls back to the advertisement text.
     */
    private Spanned initWindow(Context context) {
        if (category.equals("swindle")) { // 诈骗
            return formatHtml(context.getResources().getString(R.string.cn_cmsecurity_callblock_security_sms_swindle));
        } else if (category.equals("advertisement")) { // 推销轰炸
            return formatHtml(context.getResources().getString(R.string.cn_cmsecurity_callblock_security_sms_ad));
        } else if (category.equals("unsubscribe")) { // 退订套餐推销
            return formatHtml(context.getResources().getString(R.string.cn_cmsecurity_callblock_security_sms_unsubscribead));
        }
        return formatHtml(context.getResources().getString(R.string.cn_cmsecurity_callblock_security_sms_ad));

    }

    /**
     * Inflates a new view tree on every call, because hide() drops the old references. Any
     * exception, such as a missing view id, sets contentView to null so that show() skips the
     * window.
     */
    private synchronized void buildView(final Context context) {
        try {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.callblock_security_sms_toast, null);
            hideTask = new Runnable() {

                @Override
                public void run() {
                    hide();

                }
            };

            frameLayout = (FrameLayout) contentView
                    .findViewById(R.id.frameSmsLayout);
            toastContent = contentView.findViewById(R.id.toast_content);
            toastContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    reportItem.action = 2;
                    SmsToastReport.send(reportItem);
                    openAntiharass(context);
                }
            });
            // Returning false leaves the touch unconsumed. The hide is posted to the handler, so
            // it runs later and not inside touch dispatch.
            frameLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        handler.post(hideTask);
                    }
                    return false;
                }
            });

            titleView = (TextView) contentView.findViewById(R.id.toast_title);
            actionView = (TextView) contentView.findViewById(R.id.toast_action);
            actionView.setText(context.getResources().getString(R.string.cn_cmsecurity_callblock_security_sms_click));
            titleView.setText(initWindow(context));
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportItem.action = 2;
                    SmsToastReport.send(reportItem);
                    openAntiharass(context);
                }
            });
            FrameLayout.LayoutParams childParams = (android.widget.FrameLayout.LayoutParams) toastContent
                    .getLayoutParams();
            // The card sits 15% of the screen height above the bottom; for example, a 1920 px
            // screen gives a margin of 288 px.
            childParams.bottomMargin = (int) (ViewUtils.getScreenHeight(context) * 0.15f);
        } catch (Throwable e) {
            contentView = null;
            e.printStackTrace();
        }
    }

    /**
     * Starts the activity by action string with come_from set to 6. FLAG_ACTIVITY_NEW_TASK is
     * required because the context is not an activity. The overlay is hidden afterwards.
     */
    final void openAntiharass(final Context context) {
        if (context == null) {
            return;
        }
        Intent i = new Intent();
        i.setAction("ks.cm.antivirus.antiharass.ui.AntiharassActivity");
        i.putExtra("come_from", 6);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        hide();
    }

    @SuppressWarnings("deprecation")
    private Spanned formatHtml(String str) {
        // The string resource is used as a format pattern that receives count, and the result is
        // parsed as HTML so it keeps any markup.
        return Html.fromHtml(String.format(str, count));
    }

    /**
     * Also clears the view fields so the next show() builds everything again, and removes the
     * pending auto-hide.
     */
    final void hide() {
        super.dismiss();
        clearViews();
        if (handler != null) {
            handler.removeCallbacks(hideTask);
        }
    }

    private void clearViews() {
        titleView = null;
        actionView = null;
        contentView = null;
        toastContent = null;
        frameLayout = null;
    }

    public void showCategory(int count, String category) {
        // A count of zero or less, or a window that is already showing, leaves the call with no
        // effect. smsType becomes 2 for the swindle category and 1 for all others.
        if (count > 0 && !super.showing) {
            this.category = category;
            this.count = count;
            this.isSwindle = "swindle".equals(this.category);
            this.reportItem = new SmsToastReport();
            this.reportItem.smsType = (this.isSwindle ? (byte) 2 : (byte) 1);
            // Posted to the main looper so the Toast and the window are created on the UI thread,
            // whatever thread calls showCategory.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Context context = AntiharassApplication.getContext();
                    if (hasFloatPermission()) {
                        Toast.makeText(context, initWindow(context), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        show();
                    }
                }
            });
        }
    }

    /**
     * True only when background float permission is present and regular float permission is
     * absent; showCategory then uses a Toast instead of the overlay.
     */
    final boolean hasFloatPermission() {
        IFloatWindowPermissionInterface ifwpi = SmsDataExchangeBridge.getInstance().getFloatWindowPermission();
        return ifwpi != null && ifwpi.hasFloatWindowBackgroundPermission()
                && !ifwpi.hasFloatWindowPermission();
    }

}
