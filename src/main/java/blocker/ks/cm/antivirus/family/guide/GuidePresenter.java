/*
 * Fetches an invite code for the current user and acts on it. The requestLogin callback posts a
 * message to a main-looper handler, which either returns the code to a TextCallback (source -100)
 * or builds a share link, hands it to the host API and waits for a response broadcast or the next
 * onResume. attach must run before any fetch, because fetchInviteCode needs the context and
 * FamilyService that it sets. release tears down the receiver, dialogs and handler, so later
 * callbacks do nothing.
 */
package blocker.ks.cm.antivirus.family.guide;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.NetworkUtils;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfig;
import blocker.ks.cm.antivirus.family.FamilyController;
import blocker.ks.cm.antivirus.family.callback.FamilyBindingManager;
import blocker.ks.cm.antivirus.family.callback.FamilyManager;
import blocker.ks.cm.antivirus.family.report.FamilyActionCodes;
import blocker.ks.cm.antivirus.family.listener.ErrorCallback;
import blocker.ks.cm.antivirus.family.listener.FamilyService;
import blocker.ks.cm.antivirus.family.listener.TextCallback;
import blocker.ks.cm.antivirus.family.ui.CenterDialog;
import blocker.ks.cm.antivirus.family.ui.InviteDetailActivity;
import blocker.ks.cm.antivirus.family.ui.PromptDialog;
import blocker.ks.cm.antivirus.family.util.ErrorToaster;
import blocker.ks.cm.antivirus.family.util.PackageChecker;

import com.cms.plugin.antiharass.R;

public final class GuidePresenter {

	Context context;
	private FamilyService inviteManager;
	private CenterDialog loadingDialog;
	private PromptDialog shareDialog;
	
	TextCallback callback;

	/**
	 * Launch source given to attach; -100 switches message 0 from sharing the link to returning
	 * the code through callback.
	 */
	int fromSource;
	String userId = "";
	String inviteCode = "";
	WechatResponseReceiver wechatReceiver;
	/**
	 * Set once the share link is handed off, and cleared by both onWechatReturn and
	 * WechatResponseReceiver, so onResume opens the invite page only if no response broadcast has
	 * cleared it first.
	 */
	boolean waitingForWechat = false;

	/**
	 * What 0 means the code is in inviteCode, 1 carries a server error code in arg1, and 8 means
	 * the request failed with no network. Handling them on the main looper keeps dialog and toast
	 * work on the main thread, whatever thread the callback ran on.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				dismissLoading();
				// 来源为-100时只回传邀请码,否则分享到微信
				if (fromSource == -100) {
					if (callback != null) {
						callback.onText(inviteCode);
					}
				} else {

				    // Registered at most once per presenter, and kept until release unregisters
				    // it.
				    if (wechatReceiver == null) {
                        wechatReceiver = new WechatResponseReceiver(GuidePresenter.this);
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("wechat_on_response");
                        context.registerReceiver(wechatReceiver, intentFilter);
                    }

                    // The cloud template's %s is replaced by the base-36 code (123456 -> 2n9c);
                    // then getString inserts the code and the filled template.
                    String url = context.getString(R.string.sd, inviteCode, CloudConfig
				            .getString("cloud_family_guard_config",
				                    "download_url_wx",
				                    "http://download.example/jr/?w=%s").replace("%s", ErrorToaster.toBase36(inviteCode)));
                    AntiharassHostApi.invokeWithMode(url, url);
					waitingForWechat = true;
				}
				break;
			}
			case 1: {
				dismissLoading();
				int errorCode = msg.arg1;
				// Error -103 opens the invite activity with arguments 2 and 4 instead of a toast;
				// any other code goes to ErrorToaster.
				if (errorCode == -103) {
					FamilyController.getInstance();
                    blocker.ks.cm.antivirus.family.main.FamilyManager.openInviteActivity(context, userId,
                            2, 4,
				            FamilyController.getGuideType());
				    break;
				} else {
					ErrorToaster.showErrorToast(context, msg.arg1);
				}
			}
				break;
			case 8:
			    // 异常 断网
			    dismissLoading();
			    ErrorToaster.showErrorToast(context, 100);
			    break;
			default:
				break;
			}
		}

	};

	/**
	 * Always returns null. It stores the activity and source and looks up the FamilyService that
	 * fetchInviteCode needs.
	 */
	public View attach(Activity context, int fromWhere) {
		this.context = context;
		fromSource = fromWhere;
		
		inviteManager = FamilyManager.getInstance(context);
		return null;
	}

	/**
	 * Shows the code input dialog only when the stored context is an Activity; otherwise it does
	 * nothing.
	 */
	public final void shareInvite() {
		if(context instanceof Activity){
			FamilyBindingManager.getInstance().showCodeInputDialog((Activity) context, 1);
		}
	}

	public final void onWechatReturn() {
		if (waitingForWechat) {
			waitingForWechat = false;
			FamilyController.getInstance();
			blocker.ks.cm.antivirus.family.main.FamilyManager.openInviteActivity(context, userId,
					1, -1,
                    FamilyController.getGuideType());

		}
	}

	/**
	 * With the package installed, one PromptDialog is built on the first call and reused: confirm
	 * refreshes the invite code and the other action opens the invite detail page. Without it, the
	 * detail page opens directly.
	 */
	public final void onInviteClick() {
		boolean wechatInstalled = PackageChecker.isPackageInstalled(context, "com.tencent.mm");
		if (wechatInstalled) {
			if (shareDialog == null) {
				shareDialog = new PromptDialog(context);
				shareDialog.setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareDialog.dismiss();
						refreshInviteCode();
						FamilyActionCodes.reportAction(FamilyActionCodes.shareDismiss);
					}
				});
				shareDialog.setActionListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareDialog.dismiss();
						openInviteDetail();
						FamilyActionCodes.reportAction(FamilyActionCodes.inviteDetailClick);
					}
				});
			}

			shareDialog.show();
			FamilyActionCodes.reportAction(FamilyActionCodes.sharePrompt);
		} else {
			InviteDetailActivity.startActivity(context);
		}
	}

	/**
	 * Setting the callback starts a fetch at once, so with fromSource -100 the code reaches it
	 * through message 0.
	 */
	public void setCallback(TextCallback callback) {
		this.callback = callback;
		fetchInviteCode();
	}

	private void fetchInviteCode() {
		userId = inviteManager.getUserId();

        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Family", "[GuidePage] 获取邀请码 mUserId=>" + userId);
        }
		// The loading dialog is created once and shown again on each fetch; every handled message
		// dismisses it.
		String loadAnim = context.getString(R.string.jf);
		if (loadingDialog == null) {
			loadingDialog = new CenterDialog(context);
		}
		loadingDialog.showText(loadAnim);

		inviteManager.requestLogin(userId, "", new ErrorCallback() {

			@Override
			public void onMessage(String msg) {
				inviteCode = msg;

                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("Family", "[GuidePage] 获取邀请码 inviteCode=>" + msg);
                }
				// After release the handler is null, so results that arrive late are dropped here
				// instead of touching dismissed dialogs.
				if (null != handler) {
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onError(int code, String msg) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("Family", "[GuidePage] 获取邀请码 code=>" + code + " msg=>" + msg);
                }
                // With no network, the failure is reported as inviteError and toasted as code 100.
                // Otherwise the server code itself is reported and sent as message 1.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    if (null != handler) {
                        handler.sendEmptyMessage(8);
                    }
                    FamilyActionCodes.reportAction(FamilyActionCodes.inviteResult, FamilyActionCodes.inviteError);
                } else {
                    FamilyActionCodes.reportAction(FamilyActionCodes.inviteResult, code);
                    if (null != handler) {
                        Message message = Message.obtain();
                        message.arg1 = code;
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
			}
		});
	}

	public void refreshInviteCode() {
		fetchInviteCode();
	}

	public void openInviteDetail() {
		InviteDetailActivity.startActivity(context);
	}

	void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
		}
	}

	public void release() {
		if (wechatReceiver != null) {
			context.unregisterReceiver(wechatReceiver);
			wechatReceiver = null;
		}
		dismissLoading();
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		// Clearing queued messages and nulling the handler makes the null checks in
		// fetchInviteCode's callbacks skip any later result.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	
}
