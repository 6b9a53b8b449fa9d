/*
 * Decides how each SMS request is checked, pairing plain and deferred requests within a
 * five-second window. A plain request caches its result for deferred requests that follow; a
 * deferred request finding no cache queues its callback, which a later plain request runs when its
 * check returns code 2 or 3. A timer clears this shared state when the window ends.
 */
package blocker.com.alterel.security.callblock.smsfirewall.check;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import blocker.com.alterel.security.callblock.smsfirewall.util.SdkVersion;

public final class SmsInterceptor {
	Timer timer = null;
	boolean hasCachedResult = false;
	boolean waitingForSms = false;
	ArrayList<Runnable> pendingTasks = null;
	CheckResult cachedResult = null;

	public SmsInterceptor() {
	}

	private void startTimer() {
		// Resets the interceptor state after the timeout elapses.
		TimerTask task = new TimerTask() {
			@Override
			public final void run() {
				cancel();
				synchronized (SmsInterceptor.this) {
					if (SmsInterceptor.this.timer != null) {
						try {
							SmsInterceptor.this.timer.cancel();
						} catch (Exception e) {
						}
					}
					SmsInterceptor.this.timer = null;
					SmsInterceptor.this.hasCachedResult = false;
					SmsInterceptor.this.waitingForSms = false;
					SmsInterceptor.this.pendingTasks = null;
					SmsInterceptor.this.cachedResult = null;
				}
			}
		};

		if (this.timer != null) {
			this.timer.cancel();
		}
		this.timer = new Timer(true);
		// The task cancels itself on its first run, so despite the five-second period the reset
		// happens once, five seconds after the latest call to startTimer, since each call cancels
		// the previous timer.
		this.timer.schedule(task, 5000L, 5000L);
	}

	public final synchronized CheckResult check(SmsRequest request) {
		CheckResult ret;
		if (SdkVersion.isPreJellyBeanMr2()) {
			ret = MessageChecker.getInstance().checkMessageRules(request);
		} else if (request.deferred) {
			if (hasCachedResult) {
				ret = cachedResult;
			} else {
				waitingForSms = true;
				startTimer();
				if (pendingTasks == null) {
					pendingTasks = new ArrayList<Runnable>();
				}
				pendingTasks.add(request.callback);
				ret = MessageChecker.getInstance().checkMessageRules(request);
			}
		} else if (waitingForSms) {
			ret = MessageChecker.getInstance().checkMessageRules(request);
			// Queued callbacks only run for codes 2 or 3; any other code leaves them queued until
			// the timer clears them.
			if (ret != null && (ret.code == 2 || ret.code == 3)) {
				runPendingTasks();
			}
		} else {
			hasCachedResult = true;
			startTimer();
			cachedResult = MessageChecker.getInstance().checkMessageRules(
					request);
			ret = cachedResult;
		}
		return ret;
	}

	private void runPendingTasks() {
		if (pendingTasks == null) {
			return;
		}
		if (pendingTasks.size() != 0) {
			for (Runnable task : pendingTasks) {
				if (task != null) {
					task.run();
				}
			}
			// Each queued callback runs once, for the first matching plain request.
			pendingTasks.clear();
		}
	}
}
