package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import android.content.Context;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.smsfirewall.SmsDataExchangeBridge;
import blocker.com.alterel.security.callblock.telfirewall.report.CmsFirewallInfocHelper;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

/**
 * Main-thread task posted by showWithCount. Under the permission case a long system Toast carries
 * the tip; otherwise the custom window is shown. The show report is sent in both cases.
 */
class AutoInterceptCallToast$5
  implements Runnable
{
  final AutoInterceptCallToast toast;
  
  AutoInterceptCallToast$5(AutoInterceptCallToast toast)
  {
    this.toast = toast;
  }
  
  @Override
  public void run()
  {
    Context context = AntiharassApplication.getContext();
    if (this.toast.canShowFloatWindow()) {
      Toast.makeText(context, AutoInterceptCallToast.getTipText(this.toast, context), 1).show();
    } else {
      this.toast.show();
    }
    CmsFirewallInfocHelper.reportAutomaticInterception((byte)1, "", SmsDataExchangeBridge.getInstance().hasInterceptedIds() ? (byte)7 : (byte)0, (byte)1);
  }
}
