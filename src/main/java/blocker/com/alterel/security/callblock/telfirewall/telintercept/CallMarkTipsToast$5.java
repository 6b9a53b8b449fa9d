package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import android.content.Context;
import android.widget.Toast;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;

/**
 * Main-thread task run after the 300 ms delay. It chooses a long system Toast or the custom
 * window, then stores the rule.
 */
class CallMarkTipsToast$5
  implements Runnable
{
  final CallMarkTipsToast toast;
  final String number;
  final String tag;
  
  CallMarkTipsToast$5(CallMarkTipsToast toast, String number, String tag)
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
      Toast.makeText(context, context.getResources().getString(R.string.cn_cmsecurity_callblock_tips_title), 1).show();
    } else {
      this.toast.show();
    }
    // The rule is stored off the main thread
    new Thread(new CallMarkTipsToast$5$1(this)).start();
  }
}
