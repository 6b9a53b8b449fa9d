package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import android.content.Context;
import android.view.View;

/**
 * Tapping the action text has the same effect as tapping the body.
 */
class AutoInterceptCallToast$4
  implements View.OnClickListener
{
  final AutoInterceptCallToast toast;
  final Context context;
  
  AutoInterceptCallToast$4(AutoInterceptCallToast toast, Context context)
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
