/*
 * Two-method callback for a dialog's positive and negative button clicks.
 */
package blocker.antivirus.antiharass.ui;

public interface DialogButtonCallback {
	/**
	 * 点击确定键时的回调接口
	 */
	public abstract void onPositive();

	/**
	 * 点击取消键时的回调接口
	 */
	public abstract void onNegative();
}
