/*
 * Looks up one number synchronously, from several sources in layers. The caller cache is read
 * first. If location or mark is still empty, or markedNum is negative, the local number-mark
 * library, a location lookup and a cloud query follow. The cloud answer arrives through
 * CloudQueryCallback, and queryPhone busy-waits up to 5 seconds on the volatile queryReturned for
 * it. That blocks the calling thread, and because the flag and timestamp are instance fields, one
 * PhoneQuery should serve one query at a time.
 */
package blocker.ks.cm.antivirus.fraudidentify.phone;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.config.CallerLocationUtil;
import blocker.com.alterel.security.callblock.controller.CallBlockHelper;
import blocker.com.alterel.security.callblock.lookup.NumberLookup;
import blocker.com.alterel.security.callblock.lookup.NumberPlaceInfo;
import blocker.com.alterel.security.callblock.query.CloudQueryHelper;
import blocker.com.alterel.security.log.AntiharassLogger;

public final class PhoneQuery {
	private long lastQueryTime;
	volatile boolean queryReturned;

	public PhoneQuery() {
		this.lastQueryTime = 0;
		this.queryReturned = false;
	}

	public final PhoneIdentifyResult queryPhone(String number) {
		PhoneIdentifyResult result = new PhoneIdentifyResult();
		// Only digits are kept, and a leading 86 is dropped only when more than 11 digits remain:
		// "+86 139 1234 5678" becomes "8613912345678", then "13912345678".
		String phoneNumber = TextUtils.isEmpty(number) ? null
				: number.replaceAll("[^0-9]", "");
		if (!(TextUtils.isEmpty(phoneNumber) || phoneNumber.length() <= 11
				|| !phoneNumber.startsWith("86"))) {
			phoneNumber = phoneNumber.substring(2);
		}
		result.phoneNumber = phoneNumber;
		CallerInfo callerInfo = CallBlockHelper.queryCaller(phoneNumber);
		if (callerInfo != null) {
			result.location = callerInfo.location;
			result.markText = callerInfo.displayName;
			result.markedNum = callerInfo.countryCode;
		}
		if (AntiharassLogger.isInfoLogEnabled()) {
			AntiharassLogger.logInfo("Identify", "查缓存:" + callerInfo + " result: "
					+ result);
		}
		// Any gap left by the cache sends the number through all three later sources, and the
		// cloud answer can overwrite a mark taken from the local library.
		if (TextUtils.isEmpty(result.location)
				|| TextUtils.isEmpty(result.markText) || result.markedNum < 0) {
			NumberPlaceInfo info = NumberLookup.lookupCountry(phoneNumber);
			if (!(info == null || TextUtils.isEmpty(info.mark))) {
				result.markText = info.mark;
			}
			if (AntiharassLogger.isInfoLogEnabled()) {
				AntiharassLogger.logInfo("Identify", "查本地电话标识库:" + info + " result: "
						+ result);
			}
			String lookupLocation = CallerLocationUtil.lookupLocation(callerInfo);
			// A location equal to the generic country value is ignored, so it never replaces a
			// more specific one from the cache.
			if (!(TextUtils.isEmpty(lookupLocation) || lookupLocation.equals("中国"))) {
				result.location = lookupLocation;
			}
			if (AntiharassLogger.isInfoLogEnabled()) {
				AntiharassLogger.logInfo("Identify", "查归属地:" + lookupLocation
						+ " result: " + result);
			}
			queryCloud(phoneNumber, callerInfo, result);
		}
		return result;
	}

	// Waits at most 5 seconds for the cloud query to return
	private void queryCloud(final String number, CallerInfo callerInfo,
			final PhoneIdentifyResult resultSetter) {
		// With no cached caller, a CallerInfo holding just the number is built so parseNumber can
		// still be tried.
		if (callerInfo == null) {
			CallerInfo callerInfo2 = new CallerInfo();
			callerInfo2.number = number;
			callerInfo = callerInfo2;
		}
		PhoneNumber publicCallerInfo = callerInfo.parseNumber();
		if (publicCallerInfo == null) {
			try {
				// Parsing falls back to region "CN"; if that fails too, no cloud query is made and
				// the result keeps only local data.
				publicCallerInfo = PhoneNumberUtil.getInstance().parse(number, "CN");
			} catch (NumberParseException e) {
				return;
			}
		}
		this.lastQueryTime = System.currentTimeMillis();
		// The flag is reset before querying so a true value left from an earlier call cannot end
		// this wait at once.
		this.queryReturned = false;
		new CloudQueryHelper(publicCallerInfo, number).query(new CloudQueryCallback(this, number, resultSetter));
		// The loop spins without sleeping until the callback sets the flag or 5000 ms have passed
		// since lastQueryTime.
		while (!this.queryReturned) {
			if (System.currentTimeMillis() - this.lastQueryTime >= 5000) {
				break;
			}
		}
		if (AntiharassLogger.isInfoLogEnabled()) {
			AntiharassLogger.logInfo("Identify", "查云结束 isQueryReturnFlag => "
					+ this.queryReturned);
		}
	}
}
