package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns false so child views still receive the touch and their clicks.
 */
class CallMarkTipsToast$3
  implements View.OnTouchListener
{
  final CallMarkTipsToast toast;
  
  CallMarkTipsToast$3(CallMarkTipsToast toast)
  {
    this.toast = toast;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // A touch restarts the hide timer with a shorter delay
    if (event.getAction() == 0)
    {
      // Action 0 is ACTION_DOWN. The old hide is removed so only one stays pending.
      CallMarkTipsToast.handler.removeCallbacks(CallMarkTipsToast.hideRunnable);
      CallMarkTipsToast.handler.postDelayed(CallMarkTipsToast.hideRunnable, 1000L);
    }
    return false;
  }
}
