/*
 * Subclasses place their content in `view` and call show() and dismiss(). Without overlay
 * permission, on devices FloatToastManager supports, show() hands the view to a FloatToastManager
 * anchored at the bottom. Otherwise it adds the view to WindowManager at the top, guarded by
 * `added`. dismiss() undoes whichever path is still held. The window type is chosen on each show
 * from PopupWindowBase.canUseWindowPopup.
 */
package blocker.com.alterel.security.callblock.smsfirewall.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import blocker.com.device.rom.flyme.FlymeCheck;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.common.controls.window.PopupWindowBase;
import com.common.device.FloatToastManager;
import com.common.rom.PermissionChecker;

/**
 * Base for windows shown over other apps, either through a FloatToastManager or added directly to
 * WindowManager.
 */
public class OverlayView {

	/**
	 * True only while the view is attached through WindowManager; it stops the same view being
	 * added twice.
	 */
	public boolean added = false;
	protected WindowManager.LayoutParams layoutParams;
	protected View view;
	private WindowManager windowManager;
	private FloatToastManager overlayToast;

	public OverlayView() {
		// Defaults: full width, height wrapping the content, top-centred, and FLAG_NOT_FOCUSABLE
		// so the window does not take key focus.
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags =
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
	}

	public void dismiss() {
		// The toast path is checked first; it keeps the view reference and only drops the manager.
		if (overlayToast != null) {
			overlayToast.hide();
			overlayToast = null;
		} else if (windowManager != null) {
			try {
				if (view != null) {
					// If removeView throws, view and added keep their values.
					windowManager.removeView(view);
					view = null;
				}
				added = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示
	 * <p/>
	 * 没有悬浮窗权限且支持 toast 时用 toast 显示，否则添加到 WindowManager
	 */
	public void show() {
		Context context = AntiharassApplication.getContext();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// TYPE_TOAST when canUseWindowPopup returns true, otherwise TYPE_PHONE.
		layoutParams.type = PopupWindowBase.canUseWindowPopup(context)? WindowManager.LayoutParams.TYPE_TOAST:WindowManager.LayoutParams.TYPE_PHONE;

		boolean shouldUseToast = !PermissionChecker.isPermissionAllowed(context)
				&&
				(FloatToastManager.isSupported(context));

		if (shouldUseToast) {
			overlayToast = new FloatToastManager(context);
			overlayToast.setFocusable(false);
			overlayToast.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// The toast path anchors at the bottom, unlike the top gravity in layoutParams.
			overlayToast.setGravity(Gravity.BOTTOM, 0, 0);
			overlayToast.show(view);
		} else if (!added && windowManager != null && view != null) {
			try {
				windowManager.addView(view, layoutParams);
				added = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final View findViewById(int id) {
		// Negative ids return null without touching the view; other ids require view to be set.
		return id < 0 ? null : view.findViewById(id);
	}

	protected final boolean isViewNull() {
		return null == view;
	}

	public static boolean canShowOverlay(){
		int version = FlymeCheck.getVersion();
		// True only when the Flyme version is known (not -1), is at least 40, and overlay
		// permission is missing. Example: version 45 without permission gives true, and -1 gives
		// false.
		return -1 != version
				&& (version < 0 ? FlymeCheck.getVersion() : version) >= 40
				&&!PermissionChecker.isPermissionAllowed(AntiharassApplication.getContext());
	}
}
