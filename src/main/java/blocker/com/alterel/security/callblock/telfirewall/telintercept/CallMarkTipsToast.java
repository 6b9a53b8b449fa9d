/*
 * Shows a short floating tip after a number is tagged, and stores that tag as a user rule.
 * showMarkTipsDelayed posts a ShowAndMarkTask to the main-thread handler with a 300 ms delay. The
 * task shows either a system Toast with the tip title or the floating window, then starts a
 * background thread that adds the number and tag through the bridge's IUserCustomRule. The window
 * hides after 3000 ms, or 1000 ms after a touch, through the shared static hideRunnable, and a
 * click opens the anti-harassment screen and closes the window. One instance, the static handler
 * and hideRunnable are shared by all these paths.
 */
package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.smsfirewall.IFloatWindowPermissionInterface;
import blocker.com.alterel.security.callblock.smsfirewall.SmsDataExchangeBridge;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules.IUserCustomRule;
import blocker.com.alterel.security.callblock.smsfirewall.ui.SecurityCodeWindowBase;
import blocker.com.alterel.security.util.ViewUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;
import android.view.MotionEvent;
import android.widget.Toast;

public class CallMarkTipsToast
        extends SecurityCodeWindowBase {
    /**
     * Lazily created single instance that all the nested tasks and listeners point back to.
     */
    private static CallMarkTipsToast instance;
    /**
     * Replaced on each initWindow, so show and the touch listener schedule the hide of the most
     * recently built window.
     */
    static Runnable hideRunnable = null;
    static Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout frameLayout;
    private View contentView3;
    private TextView titleView;
    private TextView actionView;

    /**
     * The window fills the screen height and is anchored at the bottom, centered horizontally.
     */
    private CallMarkTipsToast() {
        this.layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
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
            // Clearing first drops an earlier window and its pending hide before a new one is
            // built.
            dismissAndRelease();
            initWindow(context);
            if (!hasNoView()) {
                super.show();
                // Dismissal comes after 3000 ms, half the delay used by AutoInterceptCallToast.
                handler.postDelayed(hideRunnable, 3000L);
            }
        }
    }

    private synchronized void initWindow(Context context) {
        // On any Throwable contentView is set to null, so the hasNoView check in show decides
        // whether anything is displayed.
        try {
            this.contentView = LayoutInflater.from(context).inflate(R.layout.callblock_security_sms_toast, null);
            hideRunnable = new HideTask(this);
            this.frameLayout = (FrameLayout) this.contentView.findViewById(R.id.frameSmsLayout);
            // A bottom margin of 15% of the screen height lifts the content, for example 300 px on
            // a 2000 px screen.
            this.contentView3 = this.contentView.findViewById(R.id.toast_content);
            this.contentView3.setOnClickListener(new BodyClickListener(this, context));
            this.frameLayout.setOnTouchListener(new HideTimerTouchListener(this));
            this.titleView = (TextView) this.contentView.findViewById(R.id.toast_title);
            this.actionView = (TextView) this.contentView.findViewById(R.id.toast_action);
            this.actionView.setText(context.getResources().getString(R.string.cn_cmsecurity_callblock_tips_click));
            // The title is plain resource text here, with no count and no HTML parsing, unlike the
            // auto-intercept window.
            this.titleView.setText(context.getResources().getString(R.string.cn_cmsecurity_callblock_tips_title));
            this.actionView.setOnClickListener(new ActionClickListener(this, context));
            ((FrameLayout.LayoutParams) this.contentView3.getLayoutParams()).bottomMargin = (int) (ViewUtils.getScreenHeight(context) * 0.15F);
        } catch (Throwable e) {
            this.contentView = null;
            e.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK. The window is dismissed after the start.
     */
    final void openAntiharass(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("ks.cm.antivirus.antiharass.ui.AntiharassActivity");
            // The come_from extra is 12 here and 10 in AutoInterceptCallToast. Unlike that class,
            // this path sends no analytics report.
            intent.putExtra("come_from", 12);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            dismissAndRelease();
        }
    }

    /**
     * Stores the tag for the number with the fixed third argument "2", and does nothing when the
     * bridge has no rule object. It runs on the thread started by ShowAndMarkTask, not the main
     * thread.
     */
    public void addUserRule(String number, String tag) {
        IUserCustomRule rule = SmsDataExchangeBridge.getInstance().getUserCustomRule();
        if (rule != null) {
            rule.addRule(number, tag, "2");
        }
    }

    public void dismissAndRelease() {
        // The base window is dismissed first. Then the view references are dropped and the pending
        // hide is cancelled.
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

    public void showMarkTipsDelayed(String number, String tag) {
        // There is no showing check here, unlike showWithCount in AutoInterceptCallToast. A second
        // call while a tip is up rebuilds the window through the release step in show.
        handler.postDelayed(new ShowAndMarkTask(this, number, tag), 300L);
    }

    final boolean canShowFloatWindow() {
        IFloatWindowPermissionInterface permission = SmsDataExchangeBridge.getInstance().getFloatWindowPermission();
        // True only with background float permission but no float-window permission, and the tip
        // then goes out as a system Toast instead of the window. A null permission yields false.
        return permission != null && permission.hasFloatWindowBackgroundPermission() && !permission.hasFloatWindowPermission();
    }

    static class HideTask
      implements Runnable
    {
      final CallMarkTipsToast toast;

      HideTask(CallMarkTipsToast toast)
      {
        this.toast = toast;
      }

      @Override
      public void run()
      {
        this.toast.dismissAndRelease();
      }
    }

    static class BodyClickListener
      implements View.OnClickListener
    {
      final CallMarkTipsToast toast;
      final Context context;

      BodyClickListener(CallMarkTipsToast toast, Context context)
      {
        this.toast = toast;
        this.context = context;
      }

      @Override
      public void onClick(View view)
      {
        this.toast.openAntiharass(this.context);
      }
    }

    static class HideTimerTouchListener
      implements View.OnTouchListener
    {
      final CallMarkTipsToast toast;

      HideTimerTouchListener(CallMarkTipsToast toast)
      {
        this.toast = toast;
      }

      @Override
      public boolean onTouch(View view, MotionEvent event)
      {
        // A touch restarts the hide timer with a shorter delay
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          // The old hide is removed so only one stays pending.
          CallMarkTipsToast.handler.removeCallbacks(CallMarkTipsToast.hideRunnable);
          CallMarkTipsToast.handler.postDelayed(CallMarkTipsToast.hideRunnable, 1000L);
        }
        // Not consuming the event keeps it available for further touch handling.
        return false;
      }
    }

    static class ActionClickListener
      implements View.OnClickListener
    {
      final CallMarkTipsToast toast;
      final Context context;

      ActionClickListener(CallMarkTipsToast toast, Context context)
      {
        this.toast = toast;
        this.context = context;
      }

      @Override
      public void onClick(View view)
      {
        this.toast.openAntiharass(this.context);
      }
    }

    /**
     * Holds the number and tag until the delayed run, so they reach AddUserRuleTask after the
     * display step.
     */
    static class ShowAndMarkTask
      implements Runnable
    {
      final CallMarkTipsToast toast;
      final String number;
      final String tag;

      ShowAndMarkTask(CallMarkTipsToast toast, String number, String tag)
      {
        this.toast = toast;
        this.number = number;
        this.tag = tag;
      }

      @Override
      public void run()
      {
        Context context = AntiharassApplication.getContext();
        if (this.toast.canShowFloatWindow()) {
          Toast.makeText(context, context.getResources().getString(R.string.cn_cmsecurity_callblock_tips_title), Toast.LENGTH_LONG).show();
        } else {
          this.toast.show();
        }
        // The rule is stored off the main thread
        new Thread(new AddUserRuleTask(this)).start();
      }
    }

    /**
     * Reads number and tag through the ShowAndMarkTask it was given, so the rule is added
     * whichever display path ran.
     */
    static class AddUserRuleTask
      implements Runnable
    {
      final ShowAndMarkTask markTask;

      AddUserRuleTask(ShowAndMarkTask markTask)
      {
        this.markTask = markTask;
      }

      @Override
      public void run()
      {
        this.markTask.toast.addUserRule(this.markTask.number, this.markTask.tag);
      }
    }
}
