/*
 * Shows a floating notice that calls were blocked automatically, with the blocked count in its
 * text. showWithCount records the count and posts a ShowTask to the main-thread handler. ShowTask
 * either shows a system Toast with the same text or calls show, which releases any earlier window,
 * inflates a new one and schedules the shared hideRunnable to dismiss it after 6000 ms. A touch
 * moves that dismissal to 1000 ms, and a click on the body or action text closes the window and
 * opens the anti-harassment screen. One instance, the static handler and the static hideRunnable
 * are shared by all these paths.
 */
package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.smsfirewall.IFloatWindowPermissionInterface;
import blocker.com.alterel.security.callblock.smsfirewall.SmsDataExchangeBridge;
import blocker.com.alterel.security.callblock.smsfirewall.ui.SecurityCodeWindowBase;
import blocker.com.alterel.security.callblock.telfirewall.report.CmsFirewallInfocHelper;
import blocker.com.alterel.security.util.ViewUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;
import android.view.MotionEvent;
import android.widget.Toast;

public class AutoInterceptCallToast
  extends SecurityCodeWindowBase
{
  /**
   * Lazily created by getInstance; the nested tasks and listeners all point back to it.
   */
  private static AutoInterceptCallToast instance;
  static Runnable hideRunnable = null;
  static Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Blocked-call count used as the format argument of the tip text. It is set by showWithCount
   * before the show is posted.
   */
  private int count = 0;
  private FrameLayout frameLayout;
  private View contentView2;
  private TextView titleView;
  private TextView actionView;
  
  // Lets the separate callback classes reach the private tip text builder
  static Spanned getTipText(AutoInterceptCallToast toast, Context context)
  {
    return toast.initWindow(context);
  }
  
  /**
   * The window fills the height and is anchored at the bottom.
   */
  private AutoInterceptCallToast()
  {
    this.layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
  }
  
  public static AutoInterceptCallToast getInstance()
  {
    if (instance == null) {
      instance = new AutoInterceptCallToast();
    }
    return instance;
  }
  
  @Override
  public void show()
  {
    // Nothing is shown when the application context is unavailable.
    Context context = AntiharassApplication.getContext();
    if (context != null)
    {
      // Releasing first removes any previous window and its pending hide, so a repeated show does
      // not leave an earlier window or hide behind.
      dismissAndRelease();
      inflateView(context);
      if (!hasNoView())
      {
        super.show();
        // hideRunnable was replaced during inflateView, so this schedules the hide task of the
        // window just built.
        handler.postDelayed(hideRunnable, 6000L);
      }
    }
  }
  
  /**
   * Reads the tip resource and fills in the current count. ShowTask also uses it through
   * getTipText for the Toast path, so both paths show the same text.
   */
  private Spanned initWindow(Context context)
  {
    String tip = context.getResources().getString(R.string.cn_block_tel_firewall_auto_intercept_call_tip);
    return buildTipText(tip);
  }
  
  private synchronized void inflateView(Context context)
  {
    // Any Throwable while inflating or wiring the views leaves contentView null. show then calls
    // super.show only if hasNoView() returns false.
    try
    {
      this.contentView = LayoutInflater.from(context).inflate(R.layout.callblock_security_sms_toast, null);
      // A fresh hide task is created on each inflation, and dismissAndRelease removes whichever one is
      // current.
      hideRunnable = new HideTask(this);
      this.frameLayout = (FrameLayout)this.contentView.findViewById(R.id.frameSmsLayout);
      // The content is lifted by a bottom margin of 15% of the screen height, for example 288 px
      // on a 1920 px screen, inside a window that fills the height and sits at the bottom.
      this.contentView2 = this.contentView.findViewById(R.id.toast_content);
      // Body and action clicks both lead to openAntiharass.
      this.contentView2.setOnClickListener(new BodyClickListener(this, context));
      this.frameLayout.setOnTouchListener(new HideTimerTouchListener(this));
      this.titleView = (TextView)this.contentView.findViewById(R.id.toast_title);
      this.actionView = (TextView)this.contentView.findViewById(R.id.toast_action);
      this.actionView.setText(context.getResources().getString(R.string.cn_cmsecurity_callblock_security_sms_click));
      this.titleView.setText(initWindow(context));
      this.actionView.setOnClickListener(new ActionClickListener(this, context));
      ((FrameLayout.LayoutParams)this.contentView2.getLayoutParams()).bottomMargin = (int)(ViewUtils.getScreenHeight(context) * 0.15F);
    }
    catch (Throwable e)
    {
      this.contentView = null;
      e.printStackTrace();
    }
  }
  
  /**
   * The context is the application's, not an Activity, so the start needs
   * FLAG_ACTIVITY_NEW_TASK.
   */
  final void openAntiharass(Context context)
  {
    if (context != null)
    {
      dismissAndRelease();
      // This path reports functional_state 2, while ShowTask reports 1. call_tag is 7 when the
      // bridge holds intercepted ids and 0 otherwise; num is empty and ver is 1. The window is
      // already dismissed at this point.
      CmsFirewallInfocHelper.reportAutomaticInterception((byte)2, "", SmsDataExchangeBridge.getInstance().hasInterceptedIds() ? (byte)7 : (byte)0, (byte)1);
      Intent intent = new Intent();
      // An implicit intent by action string, with come_from set to 10. startActivity throws
      // ActivityNotFoundException if nothing handles the action.
      intent.setAction("ks.cm.antivirus.antiharass.ui.AntiharassActivity");
      intent.putExtra("come_from", 10);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }
  
  private Spanned buildTipText(String format)
  {
    // The resource text is a format string with the count as its only argument, and the result is
    // parsed as HTML, so the string may carry markup. With count 3, its placeholder becomes 3.
    return Html.fromHtml(String.format(format, Integer.valueOf(this.count)));
  }
  
  public void dismissAndRelease()
  {
    // The base window is dismissed before the view references are dropped. The pending hide is
    // removed so it does not fire after the window is gone.
    super.dismiss();
    clearViews();
    if (handler != null) {
      handler.removeCallbacks(hideRunnable);
    }
  }
  
  private void clearViews()
  {
    this.titleView = null;
    this.actionView = null;
    this.contentView = null;
    this.contentView2 = null;
    this.frameLayout = null;
  }
  
  public void showWithCount(int count)
  {
    // A count of zero or less, or a call while the window is showing, is ignored. The work is
    // posted so that the views are created on the main looper.
    if (count > 0 && !this.showing)
    {
      this.count = count;
      handler.post(new ShowTask(this));
    }
  }
  
  final boolean canShowFloatWindow()
  {
    IFloatWindowPermissionInterface permission = SmsDataExchangeBridge.getInstance().getFloatWindowPermission();
    // True only when the bridge reports background float permission but not float-window
    // permission, and ShowTask then uses a plain Toast instead of the window. A null permission
    // object yields false.
    return permission != null && permission.hasFloatWindowBackgroundPermission() && !permission.hasFloatWindowPermission();
  }

  static class HideTask
    implements Runnable
  {
    final AutoInterceptCallToast toast;

    HideTask(AutoInterceptCallToast toast)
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
    final AutoInterceptCallToast toast;
    final Context context;

    BodyClickListener(AutoInterceptCallToast toast, Context context)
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
    final AutoInterceptCallToast toast;

    HideTimerTouchListener(AutoInterceptCallToast toast)
    {
      this.toast = toast;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
      // A touch restarts the hide timer with a shorter delay
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        // Removing first leaves a single pending hide, due in 1000 ms.
        AutoInterceptCallToast.handler.removeCallbacks(AutoInterceptCallToast.hideRunnable);
        AutoInterceptCallToast.handler.postDelayed(AutoInterceptCallToast.hideRunnable, 1000L);
      }
      // Returning false leaves the event unconsumed, so it can still go on to other touch
      // handling.
      return false;
    }
  }

  static class ActionClickListener
    implements View.OnClickListener
  {
    final AutoInterceptCallToast toast;
    final Context context;

    ActionClickListener(AutoInterceptCallToast toast, Context context)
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

  static class ShowTask
    implements Runnable
  {
    final AutoInterceptCallToast toast;

    ShowTask(AutoInterceptCallToast toast)
    {
      this.toast = toast;
    }

    @Override
    public void run()
    {
      Context context = AntiharassApplication.getContext();
      if (this.toast.canShowFloatWindow()) {
        Toast.makeText(context, AutoInterceptCallToast.getTipText(this.toast, context), Toast.LENGTH_LONG).show();
      } else {
        this.toast.show();
      }
      // Sent whichever display path ran, even if show ended up displaying nothing.
      CmsFirewallInfocHelper.reportAutomaticInterception((byte)1, "", SmsDataExchangeBridge.getInstance().hasInterceptedIds() ? (byte)7 : (byte)0, (byte)1);
    }
  }
}
