/*
 * Shows a bottom-anchored notice with a count-formatted message about filtered SMS and reports
 * when it is shown and tapped. display() records the count and category, builds a fresh
 * SmsToastReport, then on the main thread picks either a system Toast or show() based on
 * canShowOverlay(). show() first calls hide(), then inflates a new view tree in buildViews() and
 * adds it through the OverlayView superclass. It then schedules hideTask after 3000 ms and sends
 * the report with action 1. The static main-looper handler and hideTask connect the auto-hide
 * timer, the outside-touch dismissal and hide().
 */
package blocker.com.alterel.security.callblock.smsfirewall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;
import com.common.device.ViewUtil;

public final class SmsFirewallToast extends OverlayView {
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static SmsFirewallToast instance = null;
    private FrameLayout container;
    private View contentView;
    private TextView messageView;
    private TextView actionView;
    /**
     * Set by display() and read by getMessageText() when the text is built.
     */
    private String category;
    /**
     * Substituted into the chosen string resource by formatHtml() through String.format.
     */
    private int count;
    /**
     * True only when the category is exactly "swindle"; it selects smsType 2 instead of 1.
     */
    private boolean isSwindle;
    /**
     * Recreated on every accepted display() call; its action field is overwritten before each
     * send, 1 on show and 2 on a tap.
     */
    SmsToastReport report;

    /**
     * Replaced by each buildViews() call, so hide() cancels pending posts of the current task
     * only.
     */
    static Runnable hideTask = null;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls
     * display().
     */
    static Handler handler = new Handler(Looper.getMainLooper());

    public static SmsFirewallToast getInstance() {
        if (instance == null) {
            instance = new SmsFirewallToast();
        }
        return instance;
    }

    private SmsFirewallToast() {
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // For this brand the overlay wraps its content. Elsewhere it matches the parent height.
        if ("samsung".equalsIgnoreCase(Build.BRAND)) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public final void show() {
        Context context = AntiharassApplication.getContext();
        // Without an application context nothing is inflated and nothing is reported.
        if (null == context) {
            return;
        }
        AntiharassLogger.logDebug("SMS-log", "SecuritySmsToast show called ");
        // Removes any previous overlay and cancels its pending hideTask before buildViews()
        // replaces the view references and the task.
        hide();
        buildViews(context);
        // buildViews() sets view to null on any failure, so a failed build is neither shown nor
        // reported.
        if (!isViewNull()) {
            super.show();
            handler.postDelayed(hideTask, 3000);
            report.action = (byte) 1;
            SmsToastReport.send(report);
        }
    }

    private Spanned getMessageText(Context context) {
        Spanned messageText;
        // Unknown categories fall back to the same resource as "advertisement" (f5); for example,
        // "unsubscribe" picks f9 and "other" picks f5.
        if (category.equals("swindle"))
            messageText = formatHtml(context.getResources().getString(R.string.f7));
        else if (category.equals("advertisement"))
            messageText = formatHtml(context.getResources().getString(R.string.f5));
        else if (category.equals("unsubscribe"))
            messageText = formatHtml(context.getResources().getString(R.string.f9));
        else
            messageText = formatHtml(context.getResources().getString(R.string.f5));
        return messageText;
    }
    private synchronized void buildViews(final Context context) {
        try {
            // Inflated without a parent, so each call produces a new tree that the superclass
            // attaches.
            view = LayoutInflater.from(context).inflate(R.layout.a2, null);
            hideTask = new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            };
            container = (FrameLayout) view.findViewById(R.id.g6);
            contentView = view.findViewById(R.id.g7);
            // Sends action 2 and opens the activity by its action string with come_from 6.
            // NEW_TASK is required because the context is the application context, not an
            // Activity.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    report.action = 2;
                    SmsToastReport.send(report);
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setAction("ks.cm.antivirus.antiharass.ui.AntiharassActivity");
                        intent.putExtra("come_from", 6);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        hide();
                    }
                }
            });
            // Posts hideTask instead of running it, so hiding happens after the current touch
            // dispatch. Returning false leaves the event unconsumed.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        handler.post(hideTask);
                    }

                    return false;
                }
            });
            messageView = (TextView) view.findViewById(R.id.g8);
            actionView = (TextView) view.findViewById(R.id.g9);
            actionView.setText(context.getResources().getString(R.string.f6));
            messageView.setText(getMessageText(context));

            // Same behaviour as the content view's listener, so a tap on either target reports and
            // opens the activity.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    report.action = 2;
                    SmsToastReport.send(report);
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setAction("ks.cm.antivirus.antiharass.ui.AntiharassActivity");
                        intent.putExtra("come_from", 6);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        hide();
                    }
                }
            });

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
            // The bottom margin is 15% of the screen height; for example, a 2000 px screen gives
            // (int)(2000 × 0.15) = 300 px.
            layoutParams.bottomMargin = (int)(ViewUtil.getScreenHeight(context) * 0.15F);
        } catch (Throwable e) {
            // Any throwable from inflation, view lookups or casts leaves view null, which makes
            // show() skip display and reporting.
            view = null;
            e.printStackTrace();
        }
    }

    private Spanned formatHtml(String str) {
        // Extra format arguments are ignored by String.format, so a resource without a placeholder
        // comes through unchanged before Html.fromHtml parses its markup.
        return Html.fromHtml(String.format(str, Integer.valueOf(count)));
    }

    /**
     * Called from show(), from hideTask and from both click listeners. It dismisses through the
     * superclass, drops the view references and cancels the pending auto-hide.
     */
    final void hide() {
        super.dismiss();
        messageView = null;
        actionView = null;
        view = null;
        contentView = null;
        container = null;
        if (handler != null) {
            handler.removeCallbacks(hideTask);
        }
    }

    public final void display(int count, String category) {
        // A count of zero or less, or a call while the overlay is already added, is ignored
        // entirely; for example, display(0, "swindle") does nothing.
        if (count > 0 && !added) {
            this.category = category;
            this.count = count;
            isSwindle = "swindle".equals(this.category);
            report = new SmsToastReport();
            report.smsType = isSwindle ? (byte) 2 : (byte) 1;
            // Deferred to the main handler because views and Toasts must be created on the UI
            // thread.
            handler.post(new Runnable() {
                public void run() {
                    Context context = AntiharassApplication.getContext();
                    if (canShowOverlay()) {
                        android.widget.Toast.makeText(context, getMessageText(context), Toast.LENGTH_LONG).show();
                    } else {
                        show();
                    }
                }
            });
        }
    }
}
