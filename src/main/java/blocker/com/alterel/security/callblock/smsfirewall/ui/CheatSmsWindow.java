/*
 * Floating warning window, built on OverlayView, that shows a sender number and extra text, lets
 * the user copy the number, and closes itself after a timeout. requestShow checks overlay
 * permission (the check is skipped on MIUI), starts a fresh MessageActionReport and stores number
 * and extra. It then posts to the main thread, where show() runs only while the screen is
 * interactive. show() removes any current window, inflates a new one, wires the copy and close
 * buttons and schedules an auto-hide. Each outcome goes through the shared stats: action 1 when
 * shown, 2 on copy, 3 on close, 4 on timeout.
 */
package blocker.com.alterel.security.callblock.smsfirewall.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.smsfirewall.report.MessageActionReport;
import blocker.com.alterel.security.callblock.smsfirewall.util.VerificationCodeParser;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;
import com.common.rom.MiuiCheck;
import com.common.rom.PermissionChecker;

/**
 * 悬浮窗口，对短信给用户提示
 */
public final class CheatSmsWindow extends OverlayView {

	private static CheatSmsWindow instance;
	/**
	 * Static so that hide() can cancel the previous window's timeout before show() creates a new
	 * one.
	 */
	private static Runnable hideRunnable = null;
	private static Handler handler = new Handler(Looper.getMainLooper());
	private TextView titleView;
	private RelativeLayout closeButton;
	private RelativeLayout copyButton;
	TextView detailView;
	String number;
	private String extra;

	/**
	 * Created in requestShow; show() and every listener write to it, so show() must only run after
	 * requestShow.
	 */
	MessageActionReport stats;

	/**
	 * Milliseconds when the window appeared; click and timeout handlers subtract it to get
	 * duration.
	 */
	long shownAt;

	public static CheatSmsWindow getInstance() {
		if (null == instance) {
			instance = new CheatSmsWindow();
		}
		return instance;
	}

	@Override public final void show() {
		final Context context = AntiharassApplication.getContext();
		// Removes any earlier window and its pending timeout, so only one warning is on screen at
		// a time.
		hide();

		try {
			view =
					LayoutInflater.from(context).inflate(R.layout.a1,
							null);
		} catch (Throwable t) {
			// When inflation fails the view stays null, and the isViewNull() check below skips
			// showing and reporting.
			view = null;
			t.printStackTrace();
		}

		// 布局加载失败时跳过初始化
		if (view != null) {
			copyButton = (RelativeLayout) view.findViewById(R.id.g2);
			closeButton = (RelativeLayout) view.findViewById(R.id.g0);
			// Kept in its own try: if that package is missing, getApplicationIcon throws, the
			// error is printed and the layout's default icon stays.
			try {
				ImageView icon = (ImageView) view.findViewById(R.id.g3);
				PackageManager pm = context.getPackageManager();
				Drawable appIcon = pm.getApplicationIcon("com.alterel.security_cn");
				if (appIcon != null) {
					icon.setImageDrawable(appIcon);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			titleView =
					(TextView) view.findViewById(R.id.g4);
			// The title string is formatted with extra as the first argument and number as the
			// second.
			titleView.setText(Html.fromHtml(context.getResources()
					.getString(R.string.ez, extra, number)));
			detailView =
					(TextView) view.findViewById(R.id.g5);
			detailView.setText(Html.fromHtml(context.getResources()
					.getString(R.string.ew)));

			copyButton.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					if (context != null) {
						// From Honeycomb on, the clipboard service is
						// android.content.ClipboardManager; older releases return
						// android.text.ClipboardManager. Both branches copy the number.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							((ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE))
									.setText(number);
						} else {
							((android.text.ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE))
									.setText(number);
						}
						// After a copy the window stays open and only the detail text changes.
						if (detailView != null) {
							detailView.setText(Html.fromHtml(context.getResources()
									.getString(R.string.ex)));
						}
						stats.action = 2;
						// Example: shown at 1000 ms and tapped at 4500 ms gives a duration of
						// 3500.
						stats.duration =
								(int) (System.currentTimeMillis() - shownAt);
						stats.send();
					}
				}
			});
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					stats.action = 3;
					stats.duration =
							(int) (System.currentTimeMillis() - shownAt);
					stats.send();

					hide();
				}
			});

			// A new runnable each show, so it captures this window's stats and timing.
			hideRunnable = new Runnable() {

				@Override public void run() {
					stats.action =
							4;
					stats.duration =
							(int) (System.currentTimeMillis() - shownAt);
					stats.send();

					hide();
				}
			};

			int statusBarHeightId =
					context.getResources().getIdentifier("status_bar_height", "dimen",
							"android");
			// Stays 0 if the platform has no status_bar_height dimen, so the window sits at the
			// very top.
			int statusBarHeight = 0;
			if (statusBarHeightId > 0) {
				statusBarHeight =
						context.getResources().getDimensionPixelSize(
								statusBarHeightId);
			}
			// With gravity TOP, this y offset places the window just below the status bar.
			layoutParams.y = statusBarHeight;
		}

		if (!isViewNull()) {
			// 纯数字号码显示10秒，否则显示15秒
			long showTime;
			// Numbers that are all digits stay 10 seconds; any other number stays 15 seconds.
			if (VerificationCodeParser.isAllDigits(number)) {
				showTime = 10 * 1000;
			} else {
				showTime = 15 * 1000;
			}

			handler.postDelayed(hideRunnable,
					showTime); // 到时自动隐藏

			super.show();

			stats.action = 1;
			stats.send();
			// Recorded after the show report; the copy, close and timeout handlers measure from
			// here.
			shownAt = System.currentTimeMillis();
		}
	}

	public final void hide() {
		// Cancels the pending auto-hide, so a manual close or a new show does not trigger a later
		// timeout report.
		if (handler != null) {
			handler.removeCallbacks(hideRunnable);
		}

		if (view != null) {
			super.dismiss();

			// 在上层回收的所有view
			titleView = null;
			detailView = null;
			view = null;
			copyButton = null;
			closeButton = null;
		}
	}

	public final void requestShow(String number, String extra) {
		final Context context = AntiharassApplication.getContext();
		// Non-MIUI devices without overlay permission return before any field changes, so the
		// previous number and stats remain.
		if (!(MiuiCheck.isMiui())
				&& !PermissionChecker.isPermissionAllowed(context)) {
			return;
		}

		stats = new MessageActionReport();
		stats.page = 1;

		this.number = number;
		this.extra = extra;

		handler.post(new Runnable() {

			@Override public final void run() {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				// isInteractive is used above API 20 and isScreenOn below it.
				boolean isScreenOn =
						(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) ? pm.isInteractive() : pm.isScreenOn();

				// With the screen off, nothing is shown and no report is sent.
				if (isScreenOn) {
					show();
				}
			}
		});
	}
}
