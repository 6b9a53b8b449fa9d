/*
 * Decides which interception toast to show after messages or calls are blocked, using the counts
 * and notice held in SmsDataExchangeBridge. A pending intercepted-call count takes priority and is
 * cleared once shown. Otherwise, with the cloud feature on, it shows at most once an hour a
 * summary of intercepted advertisements, or else unsubscribe messages, or else an unsubscribe
 * notice, and resets the bridge afterwards.
 */
package blocker.com.alterel.security.callblock.smsfirewall;

import android.app.KeyguardManager;
import android.content.Context;

import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.SmsIntercepter;
import blocker.com.alterel.security.callblock.smsfirewall.ui.SecuritySmsToast;
import blocker.com.alterel.security.callblock.smsfirewall.ui.UnsubNoInterceptSmsWindows;
import blocker.com.alterel.security.callblock.telfirewall.telintercept.AutoInterceptCallToast;
import blocker.com.alterel.security.util.AntiharassFileLog;

public class SmsTelInterceptToastUtil {

    /**
     * Time of the last hourly slot taken; starting at 0 makes the first check due.
     */
    private static long lastToastTime = 0;

	public static boolean isKeyguardLocked(Context context) {
		boolean isKeyguardLocked = false;
		KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		try {
			// A failure, including a null KeyguardManager, is treated as unlocked.
			isKeyguardLocked = manager.inKeyguardRestrictedInputMode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isKeyguardLocked;
	}

	public static void showInterceptToast(Context context) {
		int interceptCallCount = SmsDataExchangeBridge.getInstance().getInterceptCallCount();
        AntiharassFileLog.log("SMS-log", "showInterceptToast interceptCallCount " + interceptCallCount);
		if (interceptCallCount > 0) {
			AutoInterceptCallToast.getInstance().showWithCount(interceptCallCount);
			SmsDataExchangeBridge.getInstance().resetInterceptCallCount();
		} else if(SmsIntercepter.isCloudFeatureEnabled() && isToastTimeDue()){
			// it is for cloud intercepting
			int interceptSmsCount = SmsDataExchangeBridge.getInstance().getInterceptCount();
			int unsubscribeCount = SmsDataExchangeBridge.getInstance().getUnsubscribeCount();
			// Only the first non-empty category is shown; the reset below discards the others.
			if(interceptSmsCount > 0){
				// show intercepted toast only after one hour since last time
				SecuritySmsToast.getInstance().showCategory(interceptSmsCount, "advertisement");
			} else if (unsubscribeCount > 0){
				// show unsubscribe toast
				SecuritySmsToast.getInstance().showCategory(unsubscribeCount, "unsubscribe");
			} else if(SmsDataExchangeBridge.getInstance().getUnsubInfo() != null){
				SmsDataExchangeBridge.UnsubNoInterceptInfo info = SmsDataExchangeBridge.getInstance().getUnsubInfo();
				UnsubNoInterceptSmsWindows.getInstance().showToastDelayed(info.brand, info.phoneNumber, info.time, info.smsBody);
			}
			// Always reset singleton of SmsDataExchangeBridge
			// even if SecuritySmsToast has not been shown
			SmsDataExchangeBridge.getInstance().reset();
		} else {
            AntiharassFileLog.log("SMS-log", "showInterceptToast isAppropriateTimeToShowToast ");
        }
	}

	public static void showToastIfNeeded(Context context){
        AntiharassFileLog.log("SMS-log", "showToastIfNeed isCanShowToast " + UserUnLockReceiverProcessor.canShowToast);
		boolean isCanShowToast = UserUnLockReceiverProcessor.canShowToast;
		// The flag is kept by UserUnLockReceiverProcessor; while it is false, counts keep building
		// up in the bridge.
		if (isCanShowToast) {
			showInterceptToast(context);
		}
	}

    private static boolean isToastTimeDue(){
        boolean appropriate = false;
        // With the last slot at T, a call at T+3,599,999 ms returns false. A call at T+3,600,000
        // returns true and moves the slot to now, even if no toast follows.
        if(System.currentTimeMillis() - lastToastTime >= 3600000){
            lastToastTime = System.currentTimeMillis();
            appropriate = true;
        }
        return appropriate;
    }
}
