/*
 * Shows a FloatPanelWindow at a vertical offset and hides it after 3000 ms, or earlier if dismiss
 * is called. Each show builds a new panel and a new timeout task, replacing both fields. dismiss
 * hides the current panel if it is visible and cancels its pending timeout.
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.os.Handler;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

public final class TimedFloatWindow {
	int yOffset = 0;
	FloatPanelWindow window;
	private Context context;
	private Handler handler;
	private Runnable dismissTask;

	public TimedFloatWindow(Handler handler, int off) {
		this.context = AntiharassApplication.getContext();
		this.handler = handler;
		this.yOffset = off;
	}

	/**
	 * The panel reads yOffset when its layout is applied, so a new offset affects panels built by
	 * later show calls.
	 */
	public final void setYOffset(int offset) {
		this.yOffset = offset;
	}

	public final void show() {
		window = new FloatPanelWindow(this, this.context);
		// The task checks isShown so that a panel already closed by dismiss is not dismissed a
		// second time.
		this.dismissTask = new Runnable() {
			@Override
			public final void run() {
				if (window.isShown()) {
					window.dismiss();
				}
			}
		};
		this.handler.postDelayed(this.dismissTask, 3000L);
		window.show();
	}

	public final void dismiss() {
		if ((window != null) && (window.isShown())) {
			window.dismiss();
		}
		this.handler.removeCallbacks(this.dismissTask);
	}
}
