package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import android.content.Context;
import android.view.View;

/**
 * Tapping the action text has the same effect as tapping the body.
 */
class CallMarkTipsToast$4
  implements View.OnClickListener
{
  final CallMarkTipsToast toast;
  final Context context;
  
  CallMarkTipsToast$4(CallMarkTipsToast toast, Context context)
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
