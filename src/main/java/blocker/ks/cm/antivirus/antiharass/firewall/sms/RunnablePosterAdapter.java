/*
 * Implements RunnablePoster by handing the controller's tag, the runnable and the string to the
 * host through AntiharassCommander, together with a callback. When the host calls back, the
 * callback stores the supplied count as the SmsSessionState filter and runs the supplied runnable,
 * or clears the filter if no runnable comes back.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.sms;

import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;
import com.alterel.security_cn.cluster.spec.SimpleFunctionCallback;

import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleCounter;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RunnablePoster;

final class RunnablePosterAdapter implements RunnablePoster {
    private SmsFirewallController controller;

    RunnablePosterAdapter(SmsFirewallController controller) {
        this.controller = controller;
    }

    @Override
    public final void post(final String s, final Runnable runnable) {
        SimpleFunctionCallback callback = new SimpleFunctionCallback() {
            public final void onCallbackEmptyReturn(Object... objects) {
                Runnable callbackRunnable = (Runnable) objects[0];
                // The count is unboxed before the runnable check, so objects[1] must be a non-null
                // Integer even when objects[0] is null.
                final int intValue = ((Integer) objects[1]).intValue();

                if (callbackRunnable != null) {
                    // The filter is set before run so the runnable already sees the count; for
                    // example, a returned 3 makes count() answer 3.
                    SmsSessionState.obtain().setFilter(new RuleCounter() {
                        public final int count() {
                            return intValue;
                        }
                    });
                    callbackRunnable.run();
                } else {
                    SmsSessionState.obtain().setFilter((RuleCounter) null);
                }
            }
        };
        String tag = controller.TAG;

        // A failure of invokeHost is printed and swallowed, so post still returns normally.
        try {
            AntiharassCommander.invokeHost(7213160,
                    new Object[]{tag, runnable, s, callback});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
