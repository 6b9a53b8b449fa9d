/*
 * Shows a centred, full-height overlay after an unsubscribe action and hides it automatically
 * after 3000 ms. showAsync posts show() to the main thread. show() hides any earlier window,
 * inflates views through initWindow, shows the window, schedules hideTask and records report
 * (1,1). Tapping the toast layout opens the rubbish SMS activity, hides the overlay and records
 * (1,2). A press on the parent view posts hideTask. The static handler and hideTask are shared by
 * all of these paths.
 */
package blocker.com.alterel.security.callblock.smsfirewall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import blocker.com.alterel.security.callblock.smsfirewall.report.MessageSubscriptionActionReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;

/**
 * 注意：toast提示以异步方式show(),所以show后立刻hide有可能导致toast无法消失         
 */
public class UnsubNoInterceptSmsToast extends SecurityCodeWindowBase {
    private static UnsubNoInterceptSmsToast instance;
    private RelativeLayout toastLayout;
    private View parentView;

    public UnsubNoInterceptSmsToast() {
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until the first initWindow call succeeds, which is why hide() checks it before
     * removing callbacks.
     */
    static Runnable hideTask = null;

    public static UnsubNoInterceptSmsToast getInstance() {
        if (instance == null) {
            instance = new UnsubNoInterceptSmsToast();
        }
        return instance;
    }
    
    @Override
    public void show() {
        final Context context = AntiharassApplication.getContext();
        if (context == null)
            return;
        // Clears the previous window and its timer before initWindow replaces hideTask.
        hide();
        initWindow(context);

        // initWindow returns with contentView null when inflation fails, so nothing is shown or
        // reported.
        if (!hasNoView()) {
            super.show();
            if (handler != null) {
                handler.postDelayed(hideTask, 3000);
            }

            // The second byte marks the event: 1 for a display here and 2 for a tap in the click
            // listener.
            CallRecordReporter.saveCallRecord(new MessageSubscriptionActionReport((byte)1,(byte)1), false);
        }
    }

    private void initWindow(final Context context) {
        try {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.callblock_unsubscribe_process_toast_layout, null);
        } catch (Throwable e) {
            contentView = null;
            e.printStackTrace();
            return;
        }
        toastLayout = (RelativeLayout) contentView.findViewById(R.id.unsubscribe_process_toast);
        parentView = contentView.findViewById(R.id.unsubscribe_process_toast_parent);
        if(parentView != null) {
            parentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // The touch listener reads the static hideTask when the touch happens, so
                        // it gets the task assigned at the end of initWindow. Returning false
                        // leaves the event unconsumed.
                        handler.post(hideTask);
                    }
                    return false;
                }
            });
        }


        toastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRubbishSms(context);
                hide();
                CallRecordReporter.saveCallRecord(new MessageSubscriptionActionReport((byte)1,(byte)2), false);
            }
        });
        
        // Assigned last, after the listeners that use it, and only when inflation succeeded.
        hideTask = new Runnable() {

            @Override
            public void run() {
                hide();

            }
        };
    }

    /**
     * Only toastLayout is cleared here; the other views are replaced on the next show() because
     * initWindow inflates them again.
     */
    public void hide() {
        super.dismiss();
        if (handler != null && hideTask != null) {
            handler.removeCallbacks(hideTask);
        }
        toastLayout = null;
    }

    /**
     * Lets callers on any thread request the overlay; the window is then created on the main
     * thread.
     */
    public void showAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }
    
    final void openRubbishSms(final Context context) {
        if (context == null) {
            return;
        }
        
        Intent i = new Intent();
        // Names the activity class explicitly inside this app's own package.
        // FLAG_ACTIVITY_NEW_TASK is needed because the context is the application context.
        i.setClassName(context.getPackageName(), "blocker.antivirus.antiharass.ui.TdRubbishSmsActivity");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
