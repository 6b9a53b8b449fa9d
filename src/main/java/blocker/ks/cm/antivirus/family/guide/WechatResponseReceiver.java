/*
 * Handles the response broadcast that GuidePresenter registers for, acting only on action
 * wechat_on_response with source extra 2. It clears the presenter's waitingForWechat flag so
 * onWechatReturn won't open the page as well. It then opens the invite activity with the
 * presenter's context and user id, passing 1 when the status extra is 1; otherwise it reports
 * wechatResponseError and passes 2.
 */
package blocker.ks.cm.antivirus.family.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.family.FamilyController;
import blocker.ks.cm.antivirus.family.main.FamilyManager;
import blocker.ks.cm.antivirus.family.report.FamilyActionCodes;

final class WechatResponseReceiver extends BroadcastReceiver {

	private GuidePresenter owner;

	WechatResponseReceiver(GuidePresenter owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Family", "action=>" + action);
        }
		int source = intent.getIntExtra("wechat_resp_source", -1);
		if (action.equals("wechat_on_response") && source==2) {
        	owner.waitingForWechat = false;
        	// A missing status defaults to 2 and takes the failure branch.
        	int status = intent.getIntExtra("wechat_resp_status", 2);
        	if (status == 1) {
        		FamilyController.getInstance();
        		FamilyManager.openInviteActivity(owner.context, owner.userId,
        				1, 1,
                        FamilyController.getGuideType());
        	} else {
        		FamilyActionCodes.reportAction(FamilyActionCodes.inviteResult, FamilyActionCodes.wechatResponseError);
        		FamilyController.getInstance();
        		FamilyManager.openInviteActivity(owner.context, owner.userId,
        				1, 2,
                        FamilyController.getGuideType());
        	}
        }
	}

}
