/*
 * Keeps the blocked-number list in a content provider's user_rules table and copies the blocked
 * flag onto matching call-log items. addBlockedPhone stores numbers as digits only. Removal and
 * call-log lookup parse the number with libphonenumber against the device country ISO and retry
 * with E.164 and national spellings, since a row may hold any of them. Every provider call first
 * goes through acquireProvider, which keeps one ContentProviderClient for the process.
 */
package blocker.com.alterel.security.callblock.utils;

import blocker.com.alterel.security.callblock.CallBlockManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.CallBlocker;
import blocker.com.alterel.security.callblock.data.PhoneInfo;
import blocker.com.alterel.security.callblock.database.CallLogItemManger;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BlockPhoneUtil {
	/**
	 * The provider authority is whatever CallBlockManager's getPhoneNumber returns when the class
	 * loads; userRulesUri is that authority plus the user_rules path.
	 */
	private static final String authority = CallBlockManager.getInstance().getPhoneNumber();
	private static final Uri baseUri = Uri.parse("content://" + authority);
	private static final Uri userRulesUri = Uri.withAppendedPath(baseUri, "user_rules");
	private static boolean providerAcquired = false;
	private static Object lock = new Object();
	private static ContentProviderClient providerClient = null;

	private static void acquireProvider(Context context, Uri uri) {
		synchronized (lock) {
			// The flag is set before the acquire, so only the first call tries it. If that call
			// had a null context or the acquire returned null, later calls do not retry. The
			// client is held and not released here.
			if (!providerAcquired) {
				providerAcquired = true;
				if (context != null) {
					providerClient = context.getContentResolver().acquireContentProviderClient(uri);
				}
				if (providerClient != null) {
					providerClient.hashCode();
				}
			}
		}
	}

	public static List<PhoneInfo> getBlockedPhones(Context context) {
		// Returns null, not an empty list, when the query gives no cursor or zero rows, so callers
		// must check for null.
		List<PhoneInfo> list = null;

		Cursor cursor = null;
		acquireProvider(context, userRulesUri);
		cursor = context.getContentResolver().query(userRulesUri, null, null, null, null);
		if (cursor != null) {

			try {
				if (cursor.getCount() > 0) {
					list = new ArrayList<PhoneInfo>();
					// These are the same two keys that addBlockedPhone inserts.
					int indexNumber = cursor.getColumnIndex("matcher_number");
					int indexName = cursor.getColumnIndex("name");
					while (cursor.moveToNext()) {
						PhoneInfo phone = new PhoneInfo();
						phone.number = cursor.getString(indexNumber);
						phone.name = cursor.getString(indexName);
						list.add(phone);
					}
				}
			} finally {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}

		}
		return list;
	}

	public static boolean removeBlockedPhone(Context context, PhoneInfo info) {
		String number = normalizeNumber(info.number);
		String countryIso = CountryCodeUtil.getMyCountryIso().toUpperCase();
		PhoneNumberUtil np = PhoneNumberUtil.getInstance();
		String e164num = null;
		String nationalNum = null;
		try {
			PhoneNumber pn = np.parse(number, countryIso);
			e164num = np.format(pn, PhoneNumberFormat.E164);
			String snationptNum = np.format(pn, PhoneNumberFormat.NATIONAL);
			nationalNum = snationptNum.replace("NATIONAL:", "").replace(" ", "");
		} catch (NumberParseException oE) {
			if (DebugMode.enabled) {
				DebugMode.log("BlockPhoneUtil", "NumberParseException " + oE.getMessage());
			}
		} catch (Exception oE) {
			if (DebugMode.enabled) {
				DebugMode.log("BlockPhoneUtil", "Exception " + oE.getMessage());
			}
		}
		acquireProvider(context, userRulesUri);

		ContentResolver cr = context.getContentResolver();
		// Deletes stop at the first spelling that removes a row. Example with device ISO US and
		// input "+1 (650) 253-0000": first the digits "16502530000", then "+16502530000", then
		// "16502530000" again, then the national "(650)253-0000". If parsing fails, only the
		// digits form is tried.
		int count = cr.delete(userRulesUri, "matcher_number=?",
				new String[] { number });
		if (count == 0 && e164num != null) {
			count = cr.delete(userRulesUri, "matcher_number=?",
					new String[] { e164num });
		}
		if (count == 0 && e164num != null) {
			count = cr.delete(userRulesUri, "matcher_number=?",
					new String[] { e164num.replace("+", "") });
		}
		if (count == 0 && nationalNum != null) {
			count = cr.delete(userRulesUri, "matcher_number=?",
					new String[] { nationalNum });
		}
		return count != 0;
	}

	public static void setCallItemBlocked(String number, boolean blocked) {
		String countryIso = CountryCodeUtil.getMyCountryIso().toUpperCase();
		PhoneNumberUtil np = PhoneNumberUtil.getInstance();
		String nationalNum = null;
		String e164num = null;

		try {
			PhoneNumber pn = np.parse(number, countryIso);
			e164num = np.format(pn, PhoneNumberFormat.E164);
			String snationptNum = np.format(pn, PhoneNumberFormat.NATIONAL);
			nationalNum = snationptNum.replace("NATIONAL:", "").replace(" ", "");
		} catch (NumberParseException oE) {
			if (DebugMode.enabled) {
				DebugMode.log("BlockPhoneUtil", "NumberParseException " + oE.getMessage());
			}
		} catch (Exception oE) {
			if (DebugMode.enabled) {
				DebugMode.log("BlockPhoneUtil", "Exception " + oE.getMessage());
			}
		}

		CallItemInfo call;
		call = CallLogItemManger.getInstance().getCallItem(number);
		// Only the first spelling that finds an item is updated: the raw number, else E.164
		// without '+', else the national form with spaces removed.
		if (call != null) {
			call.isBlocked = blocked;
			call.saveInBackground();
		} else if (e164num != null) {
			call = CallLogItemManger.getInstance()
					.getCallItem(e164num.replace("+", ""));
			if (call != null) {
				call.isBlocked = blocked;
				call.saveInBackground();
			}
		}
		if (call == null && nationalNum != null) {
			call = CallLogItemManger.getInstance().getCallItem(nationalNum);
			if (call != null) {
				call.isBlocked = blocked;
				call.saveInBackground();
			}
		}

	}

	public static boolean addBlockedPhone(Context context, PhoneInfo info) {

		String number = info.number;
		// The '+' is removed and then every other non-digit, so the stored matcher_number is pure
		// digits; "+44 20 7946" becomes "44207946".
		number = normalizeNumber(number.replace("+", ""));
		acquireProvider(context, userRulesUri);
		ContentResolver cr = context.getContentResolver();
		Uri result = null;
		ContentValues values = new ContentValues(4);
		values.put("matcher_number", number);
		values.put("name", info.name);
		
		// An empty or null normalized number inserts nothing and returns false.
		if (!TextUtils.isEmpty(number)) {
			result = cr.insert(userRulesUri, values);
			if (!TextUtils.isEmpty(number)) {
				setCallItemBlocked(number, true);
			}
		}

		// True only when the provider insert returned a row Uri.
		return result == null ? false : true;
	}

	public static String normalizeNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}

		// "+1 (650) 253-0000" becomes "16502530000"; null or "" returns null.
		return number.replaceAll("[^0-9]", "");
	}

	public static boolean endCall(Context context) {
		try {
			TelephonyManager telMag = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeclaredMethod only finds methods declared on the runtime class itself, so this
			// works only when that class declares getITelephony. Any reflection failure goes to
			// the catch and returns false.
			Class<?> telClass2 = Class.forName(telMag.getClass().getName());
			Method method = telClass2.getDeclaredMethod("getITelephony");
			method.setAccessible(true);

			Object iTel = method.invoke(telMag);
			Class<?> iTelClass = Class.forName(iTel.getClass().getName());
			Method method1 = iTelClass.getDeclaredMethod("endCall");
			method1.invoke(iTel);
			return true;
		} catch (Exception e) {
		}
		return false;
	}
}
