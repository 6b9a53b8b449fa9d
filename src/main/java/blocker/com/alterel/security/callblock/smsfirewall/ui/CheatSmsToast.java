/*
 * Shows a popup warning about an incoming SMS, using one shared PopupDelegate that lists the
 * message body, the time it was shown and the sender. showWithContent stores the content and a
 * formatted timestamp in fields, then posts show() to the main looper so the popup is built and
 * updated on the UI thread. show() creates the popup once and wires its OK button and dismiss
 * listener, then refills the title and the three text views on every call. PopupStateSync is set
 * to true after showing and back to false by the dismiss listener.
 */
package blocker.com.alterel.security.callblock.smsfirewall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import blocker.com.alterel.security.callblock.smsfirewall.report.MessageUrlPopReport;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.notification.popup.PopupStateSync;

import com.cms.plugin.antiharass.R;
import com.common.controls.window.PopupController;
import com.common.controls.window.PopupDelegate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class CheatSmsToast {

	/**
	 * Lazily created singleton; getInstance does no locking, so it relies on being called from one
	 * thread.
	 */
	private static CheatSmsToast instance;
	/**
	 * Shared main-thread handler, so show() runs on the UI thread whichever thread called
	 * showWithContent.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private String sender;
	private String timestamp;
	private String message;
	/**
	 * A value of 1 selects the first title string; any other value selects the second.
	 */
	private int type;

	/**
	 * Built on the first show() and reused afterwards, so the listeners below are attached only
	 * once.
	 */
	private PopupController toastWindow;

	public static CheatSmsToast getInstance() {
		if (null == instance) {
			instance = new CheatSmsToast();
		}
		return instance;
	}

	public final void show() {
		// Without an application context nothing is shown, logged or reported.
		Context context = AntiharassApplication.getContext();
		if (context == null) {
			return;
		}
		AntiharassLogger.logDebug("SMS-log", "CheatSmsToast show1 called ");

		// 初始化
		if (null == toastWindow) {
			toastWindow =
					new PopupDelegate(context,
							3);
			toastWindow.setTitleBgType(3);

			toastWindow.setOkRes(R.string.ee);
			toastWindow.setOkStyleType(4);
			toastWindow.setOnOkListener(new View.OnClickListener() {

				@Override public void onClick(View v) {

					// dismiss() fires the dismiss listener below, which clears the shared
					// popup-showing state.
					hideImmediately();
					new MessageUrlPopReport((byte) 1,
							(byte) 3).send();
				}
			});
			toastWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override public void onDismiss(DialogInterface dialog) {
					PopupStateSync.syncPopupShowing(false);
				}
			});
		}

		int type = this.type;
		if (type == 1) {
			toastWindow.setTitleText(context.getString(R.string.et));
		} else {
			toastWindow.setTitleText(context.getString(R.string.es));

		}
		// Layout and texts are set on every call, so a reused popup shows the latest message
		// instead of the previous one.
		toastWindow.setClearContentMargin();
		toastWindow.setContentViewLayout(R.layout.w,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		toastWindow.setContentScrollViewId(R.id.fe);

		// Ids and texts are paired by index: message goes to fh, timestamp to fg and sender to ff.
		// Both lists must keep the same length and order.
		ArrayList<Integer> list = new ArrayList<Integer>();
		ArrayList<CharSequence> textList = new ArrayList<CharSequence>();
		list.add(R.id.fh);
		list.add(R.id.fg);
		list.add(R.id.ff);
		// Each value passes through Html.fromHtml, so markup in the SMS text is rendered as
		// formatting rather than shown literally.
		textList.add(Html.fromHtml(message));
		textList.add(Html.fromHtml(timestamp));
		textList.add(Html.fromHtml(sender));
		toastWindow.setContentTextViews(list, textList);

		if (toastWindow != null) {
			AntiharassLogger.logDebug("SMS-log", "CheatSmsToast show2 called ");
			toastWindow.show();

			new MessageUrlPopReport((byte) 1,
					(byte) 1).send();
			// Paired with the false sent from the dismiss listener.
			PopupStateSync.syncPopupShowing(true);
		}
	}

	/**
	 * Does nothing if show() has never created the popup.
	 */
	public final void hideImmediately() {
		AntiharassLogger.logDebug("SMS-log", "CheatSmsToast hideImmediately called ");
		if (toastWindow != null) {
			toastWindow.dismiss();
		}
	}

	/**
	 * 显示窗口，并更新窗口内容
	 *
	 * @param from 短信的来源号码
	 * @param body 短信内容
	 */
	public final void showWithContent(String from, String body, int type) {
		SimpleDateFormat simpleDateFormat =
				new SimpleDateFormat("MM-dd HH:mm");
		// This is the time of this call, not the SMS's own date. For example, 3 March at 14:05
		// formats as "03-03 14:05".
		String timestamp = simpleDateFormat.format(new Date());

		this.message = body;
		this.timestamp = timestamp;
		this.sender = from;
		this.type = type;

		// Fields are written on the caller's thread before posting. A second call before the post
		// runs overwrites them, so both posted show() calls display the newer content.
		mainHandler.post(new Runnable() {

			@Override public final void run() {
				show();
			}
		});
	}

}
