package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns false so the touch still reaches child views and their click listeners fire.
 */
class AutoInterceptCallToast$3
  implements View.OnTouchListener
{
  final AutoInterceptCallToast toast;
  
  AutoInterceptCallToast$3(AutoInterceptCallToast toast)
  {
    this.toast = toast;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // A touch restarts the hide timer with a shorter delay
    if (event.getAction() == 0)
    {
      // Action 0 is ACTION_DOWN. Removing first leaves a single pending hide, due in 1000 ms.
      AutoInterceptCallToast.handler.removeCallbacks(AutoInterceptCallToast.hideRunnable);
      AutoInterceptCallToast.handler.postDelayed(AutoInterceptCallToast.hideRunnable, 1000L);
    }
    return false;
  }
}
