/*
 * Shows a floating tip near the top of the screen with an HTML title and message, built through
 * PopupWindowBase. The constructor stores mode, title and message; createView renders the two
 * texts, and onClick reads all three. Tapping the k_ view dismisses the tip and posts mode 14 to
 * DndNotifier. The other two wired views dismiss it, open DNDDetailActivity with the title, entry
 * source 2 and the mode, and then call setHostConfig. Both layout hooks place the tip full width,
 * centered horizontally, 25 px from the top.
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.dnd.notify.DndNotifier;

import com.cms.plugin.antiharass.R;
import com.common.controls.window.PopupWindowBase;
import com.common.device.FloatDialog;

final class DndTipPopup extends PopupWindowBase implements View.OnClickListener {
	private int mode;
	private String title;
	private String message;

	public DndTipPopup(FloatWindowLauncher launcher, Context context, int mode, String title, String message) {
		super(context);
		this.mode = mode;
		this.title = title;
		this.message = message;
	}

	@Override
	public final View createView() {
		// context comes from PopupWindowBase, set by super(context) in the constructor.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.bl, null);
		((TextView) view.findViewById(R.id.k7)).setText(Html.fromHtml(title));
		((TextView) view.findViewById(R.id.k8)).setText(Html.fromHtml(message));
		view.findViewById(R.id.k5).setOnClickListener(this);
		view.findViewById(R.id.k9).setOnClickListener(this);
		view.findViewById(R.id.k_).setOnClickListener(this);

		// Both listeners return false, so key and touch events are not consumed and still reach
		// the view's normal handling.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public final boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				return false;
			}
		});

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});

		return view;
	}

	@Override
	protected final void applyLayoutParams(WindowManager.LayoutParams params) {
		params.format = PixelFormat.RGBA_8888;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
		// FLAG_NOT_FOCUSABLE keeps this window from taking key focus, so input goes to the window
		// behind it while the tip is shown.
		params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With TOP gravity this moves the tip 25 px down, the same offset applyDialogLayout uses.
		params.y = 25;
	}

	@Override
	protected final void applyDialogLayout(FloatDialog params) {
		dialog.setWindowType(2);
		dialog.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// Keeps the FloatDialog path aligned with applyLayoutParams: full width, top center, 25 px
		// down.
		dialog.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, 25);
	}

	@Override
	public final void onClick(View paramView) {
		if(paramView.getId() == R.id.k_) {
			this.dismiss();
			DndNotifier.notifyCurrentMode((byte) 14);
		} else {
			this.dismiss();
			// FLAG_ACTIVITY_NEW_TASK is needed because a popup's context is not guaranteed to be
			// an Activity.
			Intent intent = new Intent(context, DNDDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("notification_title", title);
			intent.putExtra("enter_source_form", 2);
			intent.putExtra("dnd_mode", mode);
			context.startActivity(intent);
			AntiharassHostApi.setHostConfig("", "", false, -1);
		}
	}
}
