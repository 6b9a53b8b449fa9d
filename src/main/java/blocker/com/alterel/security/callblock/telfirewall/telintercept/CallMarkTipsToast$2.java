package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import android.content.Context;
import android.view.View;

/**
 * Tapping the toast body opens the marked-calls screen.
 */
class CallMarkTipsToast$2
  implements View.OnClickListener
{
  final CallMarkTipsToast toast;
  final Context context;
  
  CallMarkTipsToast$2(CallMarkTipsToast toast, Context context)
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
