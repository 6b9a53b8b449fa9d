/*
 * Holds process-wide SMS firewall state behind a lazily created singleton. The state is counters
 * of intercepted and unsubscribe messages, a set of intercepted ids, the pending unsubscribe
 * notice, and three rule callbacks plugged in from outside. The reporter bumps the counters and
 * stores the notice as messages are classified. The toast utility reads them to build its summary
 * and then calls reset. Nothing here is synchronized, so callers on different threads share the
 * fields without locking.
 */
package blocker.com.alterel.security.callblock.smsfirewall;

import android.util.Log;
import android.util.Singleton;

import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules.ICloudCheckUrl;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules.IGetCloudCheckUrlState;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules.IUserCustomRule;
import blocker.com.alterel.security.callblock.utils.DebugMode;

import java.util.ArrayList;

public class SmsDataExchangeBridge {

	private static final String className = SmsDataExchangeBridge.class.getName();

	/**
	 * Counts advertisement messages since the last reset; the toast utility reads it for its
	 * hourly summary.
	 */
	private int interceptCount = 0;
	private int unsubscribeCount = 0;
	/**
	 * Counts every addInterceptedId call, duplicates included, and is cleared only by
	 * resetInterceptCallCount, not by reset.
	 */
	private int interceptCallCount = 0;
	private ArrayList<Integer> interceptedIds;

	/**
	 * Built through create on the first getInstance call; later calls return that same object.
	 */
	private static Singleton<SmsDataExchangeBridge> instance = new Singleton<SmsDataExchangeBridge>() {

		@Override
		protected SmsDataExchangeBridge create() {
			return createBridge();
		}

		protected SmsDataExchangeBridge createBridge() {
			return new SmsDataExchangeBridge();
		}
	};

	SmsDataExchangeBridge() {
	}

	private UnsubNoInterceptInfo unsubInfo = null;
	static class UnsubNoInterceptInfo{
		public String brand = null;
		public String phoneNumber = null;
		public String time = null;
		public String smsBody = null;
	}

	public int getUnsubscribeCount() {
		return unsubscribeCount;
	}

	public void incrementUnsubscribeCount() {
		unsubscribeCount++;
	}

	public void setUnsubInfo(UnsubNoInterceptInfo info){
		unsubInfo = info;
	}

	public UnsubNoInterceptInfo getUnsubInfo(){
		return unsubInfo;
	}

	public static SmsDataExchangeBridge getInstance() {
		return instance.get();
	}

	public int getInterceptCount() {
		return interceptCount;
	}

	/**
	 * Counting happens before the duplicate check: adding id 7 twice leaves the count at 2 but the
	 * list as [7]. The list is made on first use.
	 */
	public void addInterceptedId(int id) {
		interceptCallCount++;

		if (null == interceptedIds)
			interceptedIds = new ArrayList<Integer>();

		if (!interceptedIds.contains(id))
			interceptedIds.add(id);
	}

	public boolean hasInterceptedIds(){
		return interceptedIds != null && interceptedIds.size() > 0;
	}

	public int getInterceptCallCount() {
		return interceptCallCount;
	}

	public void incrementInterceptCount() {
		interceptCount++;
	}

	/**
	 * Clears the message counters, ids and unsubscribe notice, but leaves interceptCallCount and
	 * the plugged-in rule, URL and permission objects as they are.
	 */
	public void reset() {
		interceptCount = 0;
		unsubscribeCount = 0;
		interceptedIds = null;
        unsubInfo = null;
	}

	public void resetInterceptCallCount() {
		interceptCallCount = 0;
	}


	private IFloatWindowPermissionInterface floatWindowPermission;

	public void setFloatWindowPermission(IFloatWindowPermissionInterface ifwpi){
		floatWindowPermission = ifwpi;
	}

	public IFloatWindowPermissionInterface getFloatWindowPermission(){

		return floatWindowPermission;
	}



	private IUserCustomRule userCustomRule;
	public void setUserCustomRule(IUserCustomRule rule) {
		userCustomRule = rule;
		if (DebugMode.enabled)
			Log.i(className, "setUserCustomRule success: " + (userCustomRule != null));
	}

	public IUserCustomRule getUserCustomRule() {
		return userCustomRule;
	}

	private ICloudCheckUrl cloudCheckUrl;
	public void setCloudCheckUrl(ICloudCheckUrl url) {
		cloudCheckUrl = url;
		if (DebugMode.enabled)
			Log.i(className, "setUserCustomRule success: " + (userCustomRule != null));
	}

	public ICloudCheckUrl getCloudCheckUrl() {
		return cloudCheckUrl;
	}



	private IGetCloudCheckUrlState cloudCheckUrlState;
	public void setCloudCheckUrlState(IGetCloudCheckUrlState state) {
		cloudCheckUrlState = state;
		if (DebugMode.enabled)
			Log.i(className, "setUserCustomRule success: " + (userCustomRule != null));
	}

	public IGetCloudCheckUrlState getCloudCheckUrlState() {
		return cloudCheckUrlState;
	}

}
