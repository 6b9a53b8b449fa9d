/*
 * Builds and shows a popup that warns about one fraud record, then reports to firewall stats how
 * the user left it. setRecord must be called before show. show fills a PopupDelegate with a
 * level-dependent title, the record's texts and an underlined link, and wires four listeners. The
 * ok, cancel and link handlers store a code in the shared dismissType field before reporting it,
 * and the dismiss listener reads that field to decide whether to report the close itself. show
 * reports 1 and marks a popup as showing; the dismiss listener clears that mark.
 */
package blocker.ks.cm.antivirus.antifraud.accusation;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.plugin.antiharass.R;
import com.common.controls.window.OnViewClickListener;
import com.common.controls.window.PopupDelegate;
import com.common.device.HtmlUtil;

import blocker.ks.cm.antivirus.antifraud.FraudNotificationHandler;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.notification.popup.PopupStateSync;

import java.util.ArrayList;

public class AntifraudWindow
{
	static final String TAG = AntifraudWindow.class.getSimpleName();
	String title;
	PopupDelegate window;

	Context context;
	AntiFraudInfo record;
	/**
	 * Handles taps on the content views registered in show, and only the e5 link acts. The window
	 * is closed before the toast, and any toast failure is caught and printed so that code 3 is
	 * still stored and reported.
	 */
	private OnViewClickListener customClickListener = new OnViewClickListener() {
		@Override
		public final void onViewClick(int id) {
			if (id == R.id.e5) {
				if (window != null) {
					window.dismiss();
				}
				if (record != null) {
					try {
						Context context = AntifraudWindow.this.context;
						View customToastView = LayoutInflater.from(context).inflate(R.layout.cu,null);
						TextView tv = (TextView) customToastView.findViewById(R.id.pz);
						String content = context.getResources().getString(R.string.a2);
						tv.setText(content);
						Toast toast = new Toast(context);
						toast.setView(customToastView);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.show();
					} catch(Exception e) {
						e.printStackTrace();
					}
					
					// Kept in the field and not only passed on, because the dismiss listener skips
					// its own report when the field holds 2, 3 or 4.
					dismissType = 3;
					if(AntiharassLogger.isInfoLogEnabled())
					{
						AntiharassLogger.logInfo(TAG, "Custom DismissByType: " + dismissType);
					}
					reportDismissType(dismissType);
				}
			}
		}
	};

	 	/**
	 	 * Cancel stores and reports code 4, but only when a window exists.
	 	 */
	 	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				if (window != null) {
					window.dismiss();
					dismissType = 4;
					if(AntiharassLogger.isInfoLogEnabled())
					{
						AntiharassLogger.logInfo(TAG, "Cancel DismissByType: " + dismissType);
					}
					reportDismissType(dismissType);
				}
			}
		};


	/**
	 * OK stores and reports code 2, asks the host to open the record's article with the window
	 * title, and marks the record as clicked. Without a record it only closes the window.
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			if (window != null) {
				window.dismiss();
			}
			if (record != null)
			{
				dismissType = 2;
				if(AntiharassLogger.isInfoLogEnabled())
				{
					AntiharassLogger.logInfo(TAG, "OK DismissByType: " + dismissType);
				}
				reportDismissType(dismissType);
				AntiharassHostApi.pullArticleDefault(0, record.getUrl(), record.getUrlTitle(),
     				   7, context, title);
				FraudNotificationHandler.getInstance();
				FraudNotificationHandler.markClicked(record);
			}
		}
	};
	
	/**
	 * Any value other than 2, 3 or 4, such as the initial -1, means no button handler stored a
	 * code, so the close is reported as 5. The popup-showing flag is cleared in every case.
	 */
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
	{
		@Override
		public final void onDismiss(DialogInterface dialog)
		{
			if(AntiharassLogger.isInfoLogEnabled())
			{
				AntiharassLogger.logInfo(TAG, "OnDismissListener: " + dismissType);
			}
			if(dismissType != 3 && dismissType != 4 && dismissType != 2)
			{
				dismissType = 5;
				if(AntiharassLogger.isInfoLogEnabled())
				{
					AntiharassLogger.logInfo(TAG, "Dismiss DismissByType: " + dismissType);
				}
				reportDismissType(dismissType);
			}
			PopupStateSync.syncPopupShowing(false);
		}
	};

	
	/**
	 * The title is resolved once here and later passed with the article request from the OK
	 * button.
	 */
	public AntifraudWindow(Context context) {
		this.context = context;
		this.title = context.getResources().getString(
				R.string.ao);
	}
	
	// last action on the window: 1 shown, 2 ok, 3 custom link, 4 cancel, 5 dismissed otherwise
	byte dismissType = -1;
	
	public final AntifraudWindow setRecord(AntiFraudInfo record) {
		this.record = record;
		return this;
	}
	
	/**
	 * Does nothing without a record. An earlier window from this instance is dismissed before
	 * being replaced only when the host version code is above a fixed value.
	 */
	public final void show() {
		if (record != null) {
			if (AntiharassHostApi.getHostVersionCode() > 40151013 && window != null) {
				window.dismiss();
			}
			window = new PopupDelegate(context, 2);
			// Fraud level 2 gets title background 2 and the aa title; any other level gets
			// background 3 and a9.
			if (record.getFraudLevel() == 2) {
				window.setTitleBgType(2);
			} else {
				window.setTitleBgType(3);
			}
			window.setTitleRes(record.getFraudLevel() == 2 ? R.string.aa
					: R.string.a9);

			window.setCancelRes(R.string.a6);
			window.setOkRes(R.string.a8);
			window.setOkStyleType(2);
			window.setOnCancelListener(cancelClickListener);
			window.setOnOkListener(okClickListener);

			window.setClearContentMargin();
			window.setContentLayoutId(R.layout.q);

			{
				// Ids and texts are paired by position: e1 gets the display name, e3 the title
				// with a trailing colon, e4 the content, and e5 the underlined link text.
				final ArrayList<Integer> viewIds = new ArrayList<Integer>();
				viewIds.add(R.id.e1);
				viewIds.add(R.id.e3);
				viewIds.add(R.id.e4);
				viewIds.add(R.id.e5);

				// text contents
				final String pkgName = record.getExtraInfo();
				// TextUtils.isEmpty is true for both null and "", so a record without extra info
				// shows the av string instead.
				String displayName =  TextUtils.isEmpty(pkgName) ? context.getString(R.string.av) : pkgName;
				final ArrayList<CharSequence> textList = new ArrayList<CharSequence>();
				textList.add(HtmlUtil.fromHtml(displayName));
				textList.add(HtmlUtil.fromHtml(record.getTitle() + ":"));
				textList.add(HtmlUtil.fromHtml(record.getContent()));

				String clickHereStr = context.getString(R.string.a5);
				SpannableString clickHereSS = new SpannableString(clickHereStr);
				UnderlineSpan clickHereUS = new UnderlineSpan();
				// The underline covers the whole link string, from index 0 to its length.
				clickHereSS.setSpan(clickHereUS, 0, clickHereSS.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				textList.add(clickHereSS);

				window.setContentTextViews(viewIds, textList);				
			}

			{
				final ArrayList<Integer> viewIds = new ArrayList<Integer>();
				viewIds.add(R.id.e2);

				final ArrayList<String> bgList = new ArrayList<String>();
				bgList.add(record.getPkgName());

				// e2 is given the record's package name as its background source.
				window.setContentBgViews(viewIds, null, bgList);
			}
			{
				final ArrayList<Integer> viewIds = new ArrayList<Integer>();
				viewIds.add(R.id.e5);
				// Registering e5 here is what routes its taps to customClickListener.
				window.setContentClickViews(viewIds, customClickListener);
			}

			window.setOnDismissListener(dismissListener);

			window.show();
			
			// The code is passed directly, so the field keeps its earlier value.
			reportDismissType((byte)1);
			
			PopupStateSync.syncPopupShowing(true);
		}
	}

	/**
	 * The parameter shadows the field. A value of -1 is never sent. Because this reads record, a
	 * record must be set first. The call type is 1 for fraud level 1 and 10 otherwise; for
	 * example, level 2 reports 10 along with the record's content.
	 */
	private void reportDismissType(byte dismissType) {
		if(AntiharassLogger.isInfoLogEnabled())
		{
			AntiharassLogger.logInfo(TAG, "reportWindowByAction: " + dismissType);
		}
		if (dismissType != -1) {
			byte fmsCallType = 10;
			if (record.getFraudLevel() == 1) {
				fmsCallType = 1;
			}
			TelFirewallStats.reportBlockPopWindow(dismissType, fmsCallType, (byte)0, record.getContent());
		}
	}
	
}
