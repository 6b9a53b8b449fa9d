/*
 * Shows a DndTipPopup for a type id, app name and package, and posts its dismissal 5000 ms later
 * on the supplied handler. Nothing is shown when MiuiCheck.isMiuiV81 or VivoCheck.isVivoOs25
 * holds, or on Samsung devices within the SDK range checked below.
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.common.rom.MiuiCheck;
import com.common.rom.VivoCheck;
import com.common.device.SamsungDevices;

public final class FloatWindowLauncher {
	private Context context;
	private Handler handler;

	public FloatWindowLauncher(Handler handler) {
		context = AntiharassApplication.getContext();
		this.handler = handler;
	}

	public final void showWindow(final int typeId, final String appName,
		final String appPkg) {
		// For Samsung the SDK must be above KITKAT_WATCH (20) and below O (26), so levels 21 to 25
		// match while 20 and 26 do not.
		boolean needToast = MiuiCheck.isMiuiV81() || VivoCheck.isVivoOs25()
			|| (SamsungDevices.isSamsung()
			&& Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH
			&& Build.VERSION.SDK_INT < Build.VERSION_CODES.O);

		if (!needToast) {
			final DndTipPopup tipPop = new DndTipPopup(this, context, typeId,
				appName, appPkg);
			// The dismissal is queued before show, so the 5 s count starts from this call.
			this.handler.postDelayed(new Runnable() {

				@Override
				public final void run() {
					tipPop.dismiss();
				}
			}, 5000L);
			tipPop.show();
		}
	}
}
