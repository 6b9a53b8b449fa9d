/*
 * Runnable that asks the CallMarkWindowEx singleton to handle call action 104 when run.
 */
package blocker.com.alterel.security.callblock;

import blocker.com.alterel.security.callblock.ui.CallMarkWindowEx;

final class CallActionTask implements Runnable
{
    CallActionTask()
    {
    }

    @Override
    public final void run()
    {
        CallMarkWindowEx.getInstance().onCallAction(104);
    }
}
