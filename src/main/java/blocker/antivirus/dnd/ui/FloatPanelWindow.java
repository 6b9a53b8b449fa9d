/*
 * A full-width floating panel pinned to the top of the screen, owned by a TimedFloatWindow that
 * creates, shows and dismisses it. Its vertical position is the owner's yOffset, read each time
 * the layout is applied. The same top placement and offset are used on both the WindowManager path
 * and the FloatDialog path of PopupWindowBase.
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.cms.plugin.antiharass.R;
import com.common.controls.window.PopupWindowBase;
import com.common.device.FloatDialog;

final class FloatPanelWindow extends PopupWindowBase {
	private TimedFloatWindow owner;

	public FloatPanelWindow(TimedFloatWindow owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final View createView() {
		return LayoutInflater.from(this.context).inflate(R.layout.be, null);
	}

	@Override
	protected final void applyLayoutParams(WindowManager.LayoutParams params) {
		params.format = PixelFormat.RGBA_8888;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP;
		// NOT_TOUCHABLE and NOT_FOCUSABLE let touches and key input pass to whatever lies below,
		// so the panel never takes input; LAYOUT_IN_SCREEN lets it be placed against the full
		// screen.
		params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.y = owner.yOffset;
	}

	@Override
	protected final void applyDialogLayout(FloatDialog layout) {
		dialog.setWindowType(3);
		dialog.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		dialog.setGravity(Gravity.TOP, 0, owner.yOffset);
	}
}
