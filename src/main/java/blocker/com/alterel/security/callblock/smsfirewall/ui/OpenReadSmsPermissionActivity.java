/*
 * Sends the user to a ROM-specific permission screen, shows a tutorial over it, and polls until
 * the requested permission is granted. onCreate opens the MIUI, Flyme or OPPO settings intent when
 * one applies, starts SmsReadPermissionTutorialActivity after initialDelay, and runs a Timer that
 * checks the permission chosen by "permission_flag" every pollPeriod. On a grant, the timer thread
 * sends this activity an intent carrying the finish action, which onNewIntent handles, and calls
 * the static listener. A second onResume, when the user comes back, also finishes the activity,
 * and every exit path cancels the timer.
 */
package blocker.com.alterel.security.callblock.smsfirewall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import blocker.com.alterel.security.callblock.controller.CallerLookup2;
import blocker.com.alterel.security.callblock.smsfirewall.util.SmsPermissionChecker;
import blocker.com.device.rom.flyme.FlymeCheck;
import blocker.com.alterel.security.log.DeviceInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;

import com.common.rom.MiuiCheck;
import com.common.rom.OppoCheck;

import java.util.Timer;
import java.util.TimerTask;

public class OpenReadSmsPermissionActivity extends Activity {

	private Timer timer;
	private TimerTask timerTask;
	/**
	 * pollPeriod is the timer interval. initialDelay only delays the tutorial; the first poll runs
	 * at once.
	 */
	private long pollPeriod = 1000L;
	private long initialDelay = 1000L;

	/**
	 * The first onResume comes from the launch itself; any later one means the user returned,
	 * which finishes the activity.
	 */
	private boolean firstResume = true;
	/**
	 * Static, so jumpToReadSmsSetting can set it before the activity exists. A newer call replaces
	 * the earlier listener, and it is invoked from the timer thread.
	 */
	static PermissionGrantListener grantListener;
	Activity hostActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = this;
		Intent intent = null;
		if (MiuiCheck.isMiui()) {
			if (AntiharassHelper.isHostVersionAtLeast30250000()) {
				intent = MiuiCheck.getPermissionEditorIntent(this, this.getPackageName());
			} else {
				intent = MiuiCheck.getPermissionEditorIntent(this, this.getPackageName());
			}
		} else if (DeviceInfo.isFlyme() && DeviceInfo.isFlymeVersionAtLeast45()) {
			intent = FlymeCheck.getPermissionIntent(this);
		} else if (OppoCheck.isOppo()) {
			intent = OppoCheck.getPermissionIntent(AntiharassApplication.getContext());
		}
		// On ROMs matching none of these checks, no settings screen opens and only the tutorial is
		// shown.
		if (intent != null) {
			startActivity(intent);
		}

		new Handler().postDelayed(new Runnable() {

			@Override public final void run() {
				// The flag is passed to the tutorial unchanged, or -1 if the launch intent lacked
				// it.
				int flag =
						getIntent().getIntExtra(
								"permission_flag", -1);
				Intent showGreenSmsTutorial = new Intent();
				showGreenSmsTutorial.putExtra(
						"permission_flag", flag);
				showGreenSmsTutorial.setClass(OpenReadSmsPermissionActivity.this,
						SmsReadPermissionTutorialActivity.class);

				showGreenSmsTutorial.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				startActivity(showGreenSmsTutorial);
			}
		}, initialDelay);
		// Stops any earlier timer before the fields are replaced.
		cancelTimers();
		timer = new Timer();
		timerTask = new TimerTask() {

			// Runs on the Timer's background thread, not the UI thread.
			@Override public final void run() {
				boolean permissionAllowed = false;
				int flag =
						getIntent().getIntExtra(
								"permission_flag", -1);
				// Any other flag, including the -1 default, keeps permissionAllowed false, so
				// polling continues until the activity finishes.
				switch (flag) {
					case 1:
						permissionAllowed = SmsPermissionChecker.isSmsReadAllowed(hostActivity);
						break;
					case 2:
						permissionAllowed = SmsPermissionChecker.isMmsReadAllowed(hostActivity);
						break;
					case 3:
						permissionAllowed = CallerLookup2.hasCallLog(hostActivity);
						break;
					default:
						break;
				}
				if (permissionAllowed) {
					// The timer is cancelled first so that a grant is handled once.
					cancelTimers();

					Looper.prepare();

					Intent i = new Intent();
					i.putExtra("action", "action_finis_self");
					i.setClass(hostActivity, OpenReadSmsPermissionActivity.class);
					OpenReadSmsPermissionActivity.this.startActivity(i);

					if (grantListener != null) {
						grantListener.onGranted();
					}
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			}
		};
		timer.schedule(timerTask, 0, pollPeriod);
	}

	@Override protected void onDestroy() {
		cancelTimers();
		super.onDestroy();
	}

	@Override protected void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
		} else {
			finishSelf();
		}
	}

	private void finishSelf() {
		cancelTimers();
		finish();
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null && intent.getExtras() != null) {
			boolean isFinis =
					"action_finis_self".equals(intent.getStringExtra("action"));
			if (isFinis) {
				finishSelf();
			}
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this. A failed launch is caught and
	 * printed, but the listener stays set.
	 */
	public static void jumpToReadSmsSetting(final Context context,
			int permissionFlag, PermissionGrantListener listener) {
		try {
			grantListener = listener;
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("permission_flag",
					permissionFlag);
			intent.setClass(context, OpenReadSmsPermissionActivity.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nulls both fields, so repeated calls do nothing.
	 */
	final void cancelTimers() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
