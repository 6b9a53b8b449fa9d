/*
 * Executes loads on AntiFraudDataManager's background looper: a message with what 0 carries the
 * caller's callback in obj and becomes a performLoad call, and other codes are ignored.
 */
package blocker.ks.cm.antivirus.antifraud.list;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AntiFraudHandler extends Handler
{
	private AntiFraudDataManager owner;

	AntiFraudHandler(AntiFraudDataManager manager, Looper looper)
	{
		super(looper);
		owner = manager;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == 0)
		{
			AntiFraudCallback callback = (AntiFraudCallback)msg.obj;
			owner.performLoad(callback);
		}
	}
}
