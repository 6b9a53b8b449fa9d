package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import android.content.Context;
import android.view.View;

/**
 * Tapping the toast body opens the anti-harassment screen, using the context captured at
 * inflation.
 */
class AutoInterceptCallToast$2
  implements View.OnClickListener
{
  final AutoInterceptCallToast toast;
  final Context context;
  
  AutoInterceptCallToast$2(AutoInterceptCallToast toast, Context context)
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
