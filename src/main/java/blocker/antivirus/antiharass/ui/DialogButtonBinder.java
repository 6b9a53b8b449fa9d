/*
 * Holds two click listeners for a DialogController's buttons. Each listener calls clearButtons on
 * the controller and then, if a DialogButtonCallback was given, calls onPositive or onNegative.
 */
package blocker.antivirus.antiharass.ui;

import android.view.View;

import com.common.controls.dialog.DialogController;

public final class DialogButtonBinder {

	/**
	 * 确认按钮的点击事件监听器，关闭 Dialog 后通知回调
	 *
	 */
	static final class DialogPositiveClickListener implements View.OnClickListener {

		private DialogController dialog;
		private DialogButtonCallback listener;

		/**
		 * 构造函数
		 * @param dialog Dialog 包装类
		 * @param listener 回调接口
		 */
		DialogPositiveClickListener(DialogController dialog, DialogButtonCallback listener) {
			super();
			this.dialog = dialog;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			// clearButtons always runs first, so the callback is invoked after that controller
			// call; a null listener just skips the notification.
			dialog.clearButtons();
			if (listener != null) {
				listener.onPositive();
			}
		}

	}

	/**
	 * 取消按钮的点击事件监听器，关闭 Dialog 后通知回调
	 */

	static final class DialogNegativeClickListener implements View.OnClickListener {

		private DialogController dialog;
		private DialogButtonCallback listener;

		/**
		 * 构造函数
		 * @param dialog Dialog 包装类
		 * @param listener 回调接口
		 */
		DialogNegativeClickListener(DialogController dialog, DialogButtonCallback listener) {
			super();
			this.dialog = dialog;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			// Same order as the positive listener, ending in onNegative instead.
			dialog.clearButtons();
			if (listener != null) {
				listener.onNegative();
			}
		}
	}

}
