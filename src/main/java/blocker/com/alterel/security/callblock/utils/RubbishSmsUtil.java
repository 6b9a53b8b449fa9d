package blocker.com.alterel.security.callblock.utils;

import blocker.com.alterel.security.callblock.CallBlockManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import blocker.com.alterel.security.callblock.CallBlocker;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils.StringUtils;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.SmsInterceptMessage;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.SmsIntercepter;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils.UnsubscribeSmsUtil;
import blocker.ks.cm.antivirus.antiharass.data.SmsMessageRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RubbishSmsUtil {
	public static final String TAG = RubbishSmsUtil.class.getSimpleName();
	/**
	 * The provider authority is whatever CallBlockManager's getPhoneNumber returns, read once when
	 * the class loads; rulesUri and every rule query depend on it.
	 */
	private static final String authority = CallBlockManager.getInstance().getPhoneNumber();
	private static final Uri authorityUri = Uri.parse("content://" + authority);
	private static final Uri rulesUri = Uri.withAppendedPath(authorityUri, "sms_rules");
	public static final Uri inboxUri = Uri.parse("content://sms/inbox");
	public static final Uri smsUri = Uri.parse("content://sms");
	/**
	 * Projection used by every inbox scan; the scans read body, address, _id and date from it.
	 */
	public static final String[] smsColumns = { "_id", "address", "person", "body", "date", "type", "thread_id" };
	/**
	 * Set before the acquire attempt, so a call with a null context or a failed acquire is never
	 * retried later.
	 */
	private static boolean clientAcquired = false;
	private static Object clientLock = new Object();
	private static ContentProviderClient client = null;
	/**
	 * Set to true whenever upsertItems or insertItems writes a non-empty batch; nothing in this
	 * class resets it.
	 */
	public static boolean refreshPending = true;
	/**
	 * Checked on each row by readPendingItems and both inbox checks to stop early; nothing in this
	 * class sets it.
	 */
	public static boolean cancelled = false;

	/**
	 * Only the first call does anything, guarded by clientLock; later calls with any other context
	 * or uri return at once.
	 */
	private static void acquireClient(Context context, Uri uri) {
		synchronized (clientLock) {
			if (!clientAcquired) {
				clientAcquired = true;
				if (context != null) {
					client = context.getContentResolver().acquireContentProviderClient(uri);
				}
				if (client != null) {
					client.hashCode();
				}
			}
		}
	}
	/**
	 * Keeps digits only, so "+1 (555) 010-0199" becomes "15550100199"; null or empty input gives
	 * null rather than an empty string.
	 */
	public static String normalizeNumber(String k){
		if (TextUtils.isEmpty(k)) {
			return null;
		}
		return k.replaceAll("[^0-9]", "");
	}
	/**
	 * A record already stored under its sys_id is updated in two separate provider calls (pre_flag
	 * to preFlag, then not_blocked to 1), and any other record is inserted whole. A null or empty
	 * list changes nothing, not even refreshPending.
	 */
	public static void upsertItems(Context context, List<SmsRecord> items, int preFlag) {
		if (items != null && items.size() != 0) {
			refreshPending = true;
			for (SmsRecord e : items) {
				if (existsBySysId(context, e.sysId)) {
					updateRuleBySysId(context, e.sysId, "pre_flag", preFlag);
					updateRuleBySysId(context, e.sysId, "not_blocked", 1);
				} else {
					insertItem(context, e);
				}
			}
		}
	}

	/**
	 * Returns -2 on a null context or an empty list; otherwise ret is overwritten on each pass, so
	 * the result is the row count of the last delete, or -1 if that last one threw.
	 */
	public static int deleteItems(Context context, List<SmsRecord> items) {
		int ret = 0;
		if (context == null || items == null || items.size() == 0) {
			return -2;
		}
		for (SmsRecord item : items) {
			try {
				// Deletes from the system SMS store, not the rule table, matching the record's
				// sysId against the SMS _id.
				ret = context.getContentResolver().delete(Uri.parse("content://sms"), "_id=" + item.sysId, null);
			} catch (Exception e) {
				ret = -1;
			}
		}
		return ret;
	}
	
	/**
	 * Returns -2 for a null context, -1 if the delete throws, and otherwise the number of rows
	 * removed.
	 */
	public static int deleteById(Context context, int id){
		int ret = 0;
		try {
			ret = context == null ? -2
					: context.getContentResolver().delete(Uri.parse("content://sms"), "_id=" + id, null);
		} catch (Exception e) {
			ret = -1;
		}
		return ret;
	}

	public static int deleteItem(Context context, SmsRecord item) {
		int ret = 0;
		try {
			ret = context == null || item == null ? -2
					: context.getContentResolver().delete(Uri.parse("content://sms"), "_id=" + item.sysId, null);
		} catch (Exception e) {
			ret = -1;
		}
		return ret;
	}

	/**
	 * Deletes only system messages from this sender whose body contains the fixed marker text in
	 * the LIKE pattern. Returns -1 on null input, otherwise the row count. The sender is tried in
	 * up to four spellings, stopping at the first that removes rows. For example, "555-010-0199"
	 * with country ISO "US" is tried as "5550100199", then "+15550100199", then its
	 * StringUtils.normalize form, and finally that form without the plus.
	 */
	public static int deleteByNumber(Context context, String number) {
		int deletedRows = 0;
		if (context == null || number == null) {
			return -1;
		}
		// An empty number becomes null here, so the parse below throws; that exception is caught,
		// and phoneNumInInter stays null, leaving only the first delete.
		number = normalizeNumber(number);
		String phoneNumInInter = null;
		// The device's country ISO, upper-cased, is the default region that lets a number without
		// a country code be parsed.
		String code = CountryCodeUtil.getMyCountryIso().toUpperCase();
		PhoneNumberUtil parser = PhoneNumberUtil.getInstance();
		
		try {
			phoneNumInInter = parser.format(parser.parse(number, code),
					PhoneNumberFormat.E164);
		} catch (NumberParseException e) {
			if (DebugMode.enabled) {
				DebugMode.log(TAG, "NumberParseException " + e.getMessage());
			}
		} catch(Exception e){
			if (DebugMode.enabled) {
				DebugMode.log(TAG, "Exception " + e.getMessage());
			}
		}
		
		acquireClient(context, rulesUri);
		// try the number in its local, international, normalized and plus-less forms
		try {
			deletedRows = context.getContentResolver().delete(Uri.parse("content://sms"), "address=? And body like ?",
					new String[] { number, "%退订%" });
			if (deletedRows == 0 && phoneNumInInter != null) {
				deletedRows = context.getContentResolver().delete(Uri.parse("content://sms"), "address=? And body like ?",
						new String[] { phoneNumInInter, "%退订%" });
			}
			if (deletedRows == 0 && phoneNumInInter != null) {
				phoneNumInInter = StringUtils.normalize(phoneNumInInter);
				deletedRows = context.getContentResolver().delete(Uri.parse("content://sms"), "address=? And body like ?",
						new String[] { phoneNumInInter, "%退订%" });
			}
			if (deletedRows == 0 && phoneNumInInter != null) {
				phoneNumInInter = phoneNumInInter.replace("+", "");
				deletedRows = context.getContentResolver().delete(Uri.parse("content://sms"), "address=? And body like ?",
						new String[] { phoneNumInInter, "%退订%" });
			}
		} catch (Exception e) {
			// A failure in any attempt reports 0, the same as when nothing matched.
			deletedRows = 0;
		}
		return deletedRows;
	}

	/**
	 * Inserts every record without checking for an existing sys_id, unlike upsertItems.
	 */
	public static void insertItems(Context context, SmsRecord... items) {
		if (items != null && items.length != 0) {
			refreshPending = true;
			for (SmsRecord e : items) {
				insertItem(context, e);
			}
		}
	}

	/**
	 * The digit check uses the plus-stripped, digits-only number, but the unchanged item.number is
	 * what is stored. A number such as "+" leaves no digits, so no insert happens and false is
	 * returned. True only if the provider returned a row URI.
	 */
	private static boolean insertItem(Context context, SmsRecord item) {
		String number = normalizeNumber(item.number.replace("+", ""));
		acquireClient(context, rulesUri);
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues(8);
		values.put("sys_id", item.sysId);
		values.put("number", item.number);
		values.put("time", item.time);
		values.put("content", item.content);
		values.put("read_state", item.readState);
		values.put("pre_flag", item.preFlag);
		values.put("cleared", item.cleared);
		values.put("not_blocked", item.notBlocked);
		Uri uri = null;
		if (!TextUtils.isEmpty(number)) {
			try {
				uri = cr.insert(rulesUri, values);
			} catch (Exception e) {
			}
		}
		return uri == null ? false : true;
	}

	/**
	 * Callback for row-by-row reads. In readPendingItems and the inbox checks, onComplete runs
	 * from a finally block, so it follows cancellation and errors too; onProgress gets the
	 * fraction of inbox rows visited.
	 */
	public interface ISmsDbReadListener {
		void onItem(SmsRecord item);

		void onComplete();

		void onProgress(float progress);
	}

	/**
	 * Walks the rule table newest first and hands the listener only rows whose not_blocked is
	 * neither 0 nor 2 and whose cleared is 0; the cancelled flag ends the walk early.
	 */
	public static void readPendingItems(Context context, ISmsDbReadListener listener) {
		acquireClient(context, rulesUri);
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(rulesUri, null, null, null, "_id desc");
			if (cursor != null && cursor.getCount() > 0) {
				int idIdx = cursor.getColumnIndex("_id");
				int sysIdIdx = cursor.getColumnIndex("sys_id");
				int notBlockedIdx = cursor.getColumnIndex("not_blocked");
				int numberIdx = cursor.getColumnIndex("number");
				int timeIdx = cursor.getColumnIndex("time");
				int contentIdx = cursor.getColumnIndex("content");
				int readStateIdx = cursor.getColumnIndex("read_state");
				int preFlagIdx = cursor.getColumnIndex("pre_flag");
				int clearedIdx = cursor.getColumnIndex("cleared");

				while (cursor.moveToNext()) {
					if (cancelled) {
						break;
					}
					SmsRecord item = new SmsRecord();
					item.ruleId = cursor.getInt(idIdx);
					item.sysId = cursor.getInt(sysIdIdx);
					item.notBlocked = cursor.getInt(notBlockedIdx);
					item.number = cursor.getString(numberIdx);
					item.time = cursor.getString(timeIdx);
					item.content = cursor.getString(contentIdx);
					item.readState = cursor.getInt(readStateIdx);
					item.preFlag = cursor.getInt(preFlagIdx);
					item.cleared = cursor.getInt(clearedIdx);
					// 0 and 2 are the passable states, the same pair isCachedPassable accepts.
					if (item.notBlocked == 0 || item.notBlocked == 2) {
						continue;
					}
					if(item.cleared != 0){
						continue;
					}
					if (listener != null) {
						listener.onItem(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (listener != null) {
				listener.onComplete();
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the _id of the newest rule with this sys_id, or -1 when there is none or the query
	 * fails.
	 */
	public static int findRuleId(Context context, int sysId) {
		acquireClient(context, rulesUri);
		ContentResolver cr = context.getContentResolver();
		Cursor cur = null;
		try {
			cur = cr.query(rulesUri, null, "sys_id=?", new String[] { 
			  sysId+""
			},
			  "_id desc");
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				int idIdx = cur.getColumnIndex("_id");
				return cur.getInt(idIdx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				try {
					cur.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}

	/**
	 * Only the row count matters, so just sys_id is projected; a failed query reads as absent.
	 */
	private static boolean existsBySysId(Context context, int sysId) {
		boolean exists = false;
		acquireClient(context, rulesUri);
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(rulesUri, new String[] { "sys_id" }, "sys_id=?", new String[] { sysId + "" }, null);
			if (cursor != null && cursor.getCount() > 0) {
				exists = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return exists;
	}
	
	/**
	 * Looks in the system inbox, not the rule table; true only if a row with this _id is there.
	 */
	public static boolean existsInInbox(Context context, int id) {
		boolean exists = false;
		acquireClient(context, rulesUri);
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(inboxUri, new String[] { "_id" }, "_id=?", new String[] { id + "" }, null);
			if (cursor != null && cursor.getCount() > 0) {
				exists = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return exists;
	}
	
	/**
	 * Returns at once; the insert runs on a new thread, so callers cannot see its result, and the
	 * catch below covers only the start of the thread.
	 */
	public static void insertInboxSms(final Context context, final SmsMessageRecord record){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				 ContentResolver cr = context.getContentResolver();
				 ContentValues values = new ContentValues();
				 values.put("address", record.address);
				 values.put("type", record.type);
				 values.put("date", record.date);
				 values.put("body", record.body);
				 cr.insert(Uri.parse("content://sms"), values); 
			}
		});
		try {
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans rules until it finds one with not_blocked equal to 1; an empty table or a failed query
	 * gives false.
	 */
	public static boolean hasUnblockedRule(Context context) {
		boolean ret = false;
		acquireClient(context, rulesUri);
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(rulesUri, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				int notBlockedIdx = cursor.getColumnIndex("not_blocked");
				while (cursor.moveToNext()) {
					int notBlocked = cursor.getInt(notBlockedIdx);
					if (notBlocked == 1) {
						ret = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * Returns null, not an empty list, when the table is empty or the query fails; only sysId and
	 * notBlocked are filled in. The cache helpers below treat null as having no rules.
	 */
	public static ArrayList<SmsRecord> loadRules(Context context) {
		acquireClient(context, rulesUri);
		ContentResolver cr = context.getContentResolver();
		ArrayList<SmsRecord> rules = null;
		Cursor cursor = null;
		try {
			cursor = cr.query(rulesUri, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				rules = new ArrayList<SmsRecord>();
				int sysIdIdx = cursor.getColumnIndex("sys_id");
				int notBlockedIdx = cursor.getColumnIndex("not_blocked");
				while (cursor.moveToNext()) {
					SmsRecord e = new SmsRecord();
					e.sysId = cursor.getInt(sysIdIdx);
					e.notBlocked = cursor.getInt(notBlockedIdx);
					rules.add(e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return rules;
	}

	/**
	 * Shared by the scan and check methods, each of which reloads it from loadRules before walking
	 * the inbox.
	 */
	private static ArrayList<SmsRecord> cachedItems = null;

	/**
	 * A message with no rule is allowed; one with a rule is allowed only when its not_blocked is
	 * 0, so a rule with 2 makes this false.
	 */
	private static boolean isCachedAllowed(String smsId) {
		if (cachedItems != null) {
			for (SmsRecord item : cachedItems) {
				if (Integer.valueOf(smsId) == item.sysId) {
					return item.notBlocked == 0 ? true : false;
				}
			}
		}
		return true;
	}

	/**
	 * Like isCachedAllowed but also accepts not_blocked 2, so only rules in state 1 or another
	 * value reject a message.
	 */
	private static boolean isCachedPassable(String smsId) {
		if (cachedItems != null) {
			for (SmsRecord item : cachedItems) {
				if (Integer.valueOf(smsId) == item.sysId) {
					return (item.notBlocked == 0 || item.notBlocked == 2) ? true : false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns inbox messages, newest first, for which a company name is found and whose rule, if
	 * any, is passable. The records get readState 1 and notBlocked 0 and are not written to the
	 * rule table.
	 */
	public static List<SmsRecord> scanUnsubscribeSms(Context context) {
		cachedItems = loadRules(context);
		// The display time drops the year, so messages from different years with the same month,
		// day and minute format alike.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		ContentResolver cr = context.getContentResolver();
		List<SmsRecord> items = new ArrayList<SmsRecord>();
		Cursor cursor = null;
		try {
			cursor = cr.query(inboxUri, smsColumns, null, null, "_id desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String strbody = cursor.getString(cursor.getColumnIndex("body"));
					String address = cursor.getString(cursor.getColumnIndex("address"));
					String sysId = cursor.getString(cursor.getColumnIndex("_id"));
					Date date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
					if (isCachedPassable(sysId)) {
						String company = UnsubscribeSmsUtil.getCompanyName(strbody, address);
						if (!TextUtils.isEmpty(company)) {
							SmsRecord item = new SmsRecord();
							item.sysId = Integer.valueOf(sysId);
							item.number = address;
							item.time = sdf.format(date);
							item.content = strbody;
							item.companyName = company;
							item.readState = 1;
							item.notBlocked = 0;
							item.hidden = false;
							items.add(item);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return items;
	}

	/**
	 * Returns inbox messages, newest first, for which no company name is found and which have no
	 * rule or a rule in state 0; like the scan above, it writes nothing.
	 */
	public static List<SmsRecord> scanNonUnsubscribeSms(Context context) {
		cachedItems = loadRules(context);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		ContentResolver cr = context.getContentResolver();
		List<SmsRecord> items = new ArrayList<SmsRecord>();
		Cursor cursor = null;
		try {
			cursor = cr.query(inboxUri, smsColumns, null, null, "_id desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String strbody = cursor.getString(cursor.getColumnIndex("body"));
					String address = cursor.getString(cursor.getColumnIndex("address"));
					String sysId = cursor.getString(cursor.getColumnIndex("_id"));
					Date date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
					if (!isCachedAllowed(sysId)) {
						continue;
					}
					if (!isUnsubscribeSms(strbody, address)) {
						SmsRecord item = new SmsRecord();
						item.sysId = Integer.valueOf(sysId);
						item.number = address;
						item.time = sdf.format(date);
						item.content = strbody;
						item.readState = 1;
						item.notBlocked = 0;
						item.hidden = false;
						items.add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return items;
	}

	private static boolean isUnsubscribeSms(String strbody, String address) {
		String company = UnsubscribeSmsUtil.getCompanyName(strbody, address);
		return !TextUtils.isEmpty(company);
	}

	/**
	 * key is used as a column name and value as its new integer; rows are picked by sys_id, and
	 * errors are dropped without a result.
	 */
	public static void updateRuleBySysId(Context context, int sysId, String key, int value) {
		acquireClient(context, rulesUri);
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.parse(rulesUri + "/");
		ContentValues values = new ContentValues();
		values.put(key, value);
		try {
			cr.update(uri, values, "sys_id = ?", new String[] { sysId + "" });
		} catch (Exception e) {
		}
	}

	/**
	 * Same as updateRuleBySysId but picks the row by the rule table's own _id.
	 */
	public static void updateRuleById(Context context, int id, String key, int value) {
		acquireClient(context, rulesUri);
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.parse(rulesUri + "/");
		ContentValues values = new ContentValues();
		values.put(key, value);
		try {
			cr.update(uri, values, "_id = ?", new String[] { id + "" });
		} catch (Exception e) {
		}
	}

	/**
	 * Returns without saving when the context is null or the check result counts as a pass;
	 * otherwise the message is stored as an unread pending rule (not_blocked 1, cleared 0).
	 */
	public static void saveInterceptedSms(Context context, int smsCheckResult, int sysId, String number, String content,
			long timeMillis) {
		if (context == null || SmsIntercepter.isPassResult(smsCheckResult)) {
			return;
		}
		SmsRecord item = new SmsRecord();
		item.sysId = sysId;
		item.number = number;
		item.content = content;
		// -1 stands for "no timestamp" and is replaced by the current time before formatting.
		timeMillis = timeMillis == -1 ? System.currentTimeMillis() : timeMillis;
		Date date = new Date(timeMillis);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		item.time = sdf.format(date);
		item.readState = 0;
		item.preFlag = toRuleType(smsCheckResult);
		item.notBlocked = 1;
		item.cleared = 0;
		insertItems(context, item);
	}

	public static void saveReceivedSms(Context context, int smsCheckResult, int sysId, String number, String content,
			long timeMillis) {
		saveInterceptedSms(context, smsCheckResult, sysId, number, content, timeMillis);
	}

	/**
	 * Maps a check result code to the stored pre_flag: 1 gives 0, 2 gives 1, 5 gives 4, and any
	 * other code, for example 3, gives 3.
	 */
	private static int toRuleType(int code) {
		int ruleType = -1;
		switch (code) {
		case 1:
			ruleType = 0;
			break;
		case 2:
			ruleType = 1;
			break;
		case 5:
			ruleType = 4;
			break;
		default:
			ruleType = 3;
			break;
		}
		return ruleType;
	}

	/**
	 * True for any cached rule with this sys_id, whatever its state, so the inbox checks skip
	 * every message already recorded.
	 */
	private static boolean isCachedId(String smsId) {
		if (cachedItems != null) {
			for (SmsRecord item : cachedItems) {
				if (Integer.valueOf(smsId) == item.sysId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Walks the inbox oldest first and runs the local check on each message that has no rule yet;
	 * each one that does not pass becomes a record sent to onItem with pre_flag from toRuleType
	 * and not_blocked from classifyItem.
	 */
	private static void checkInboxAsc(Context context, int mode, ISmsDbReadListener listener) {
		cachedItems = loadRules(context);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(inboxUri, smsColumns, null, null, "_id asc");
			if (cursor != null) {
				int cursorCount = cursor.getCount();
				float cursorIdx;
				int inboxIdx = 0;
				while (cursor.moveToNext()) {
					if (cancelled) {
						break;
					}
					if (listener != null) {
						// Progress is reported before the skip check, so it counts every inbox
						// row; the 3rd of 4 rows reports 0.75. An empty inbox never enters the
						// loop, so the count of zero is never used as a divisor.
						cursorIdx = ++inboxIdx / (float) cursorCount;
						listener.onProgress(cursorIdx);
					}
					String strbody = cursor.getString(cursor.getColumnIndex("body"));
					String address = cursor.getString(cursor.getColumnIndex("address"));
					String sysId = cursor.getString(cursor.getColumnIndex("_id"));
					Date date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
					if (isCachedId(sysId)) {
						continue;
					}
					SmsInterceptMessage message = new SmsInterceptMessage(address, strbody, false, false);
					long s = System.currentTimeMillis();
					int code = SmsIntercepter.getInstance().checkMsgResultLocal(message).code;
					long e = System.currentTimeMillis() - s;
					// The message body is added to the log only when the check took more than 15
					// ms.
					DebugMode.log(TAG, "checkMsgResult time: " + e
					      + (e > 15 ? " strbody:" + strbody : ""));
					if (!SmsIntercepter.isPassResult(code)) {
						SmsRecord item = new SmsRecord();
						item.sysId = Integer.valueOf(sysId);
						item.number = address;
						item.time = sdf.format(date);
						item.content = strbody;
						item.readState = 0;
						// Either 1 or 2; a 2 is still stored by the wrappers but never forwarded
						// to their caller.
						item.notBlocked = classifyItem(item);
						item.hidden = false;
						item.preFlag = toRuleType(code);
						if (listener != null) {
							listener.onItem(item);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (listener != null) {
				listener.onComplete();
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same steps as checkInboxAsc, but the inbox is walked newest first.
	 */
	private static void checkInboxDesc(Context context, int mode, ISmsDbReadListener listener) {
		cachedItems = loadRules(context);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(inboxUri, smsColumns, null, null, "_id desc");
			if (cursor != null) {
				int cursorCount = cursor.getCount();
				float cursorIdx;
				int inboxIdx = 0;
				while (cursor.moveToNext()) {
					if (cancelled) {
						break;
					}
					if (listener != null) {
						cursorIdx = ++inboxIdx / (float) cursorCount;
						listener.onProgress(cursorIdx);
					}
					String strbody = cursor.getString(cursor.getColumnIndex("body"));
					String address = cursor.getString(cursor.getColumnIndex("address"));
					String sysId = cursor.getString(cursor.getColumnIndex("_id"));
					Date date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
					if (isCachedId(sysId)) {
						continue;
					}
					SmsInterceptMessage message = new SmsInterceptMessage(address, strbody, false, false);
					long s = System.currentTimeMillis();
					int code = SmsIntercepter.getInstance().checkMsgResultLocal(message).code;
					long e = System.currentTimeMillis() - s;
					DebugMode.log(TAG, "checkMsgResult time: " + e
					      + (e > 15 ? " strbody:" + strbody : ""));
					if (!SmsIntercepter.isPassResult(code)) {
						SmsRecord item = new SmsRecord();
						item.sysId = Integer.valueOf(sysId);
						item.number = address;
						item.time = sdf.format(date);
						item.content = strbody;
						item.readState = 0;
						item.notBlocked = classifyItem(item);
						item.hidden = false;
						item.preFlag = toRuleType(code);
						if (listener != null) {
							listener.onItem(item);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (listener != null) {
				listener.onComplete();
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Gives 2 when a company name is found in the body or sender, otherwise 1.
	 */
	private static int classifyItem(SmsRecord item) {
		String company = UnsubscribeSmsUtil.getCompanyName(item.content, item.number);
		return !TextUtils.isEmpty(company) ? 2 : 1;
	}

	/**
	 * Wraps the caller's listener so that each flagged message is stored as a rule and given its
	 * ruleId before being forwarded; records with not_blocked 2, or with no rule found after the
	 * insert, are stored but not forwarded.
	 */
	public static void checkInbox(final Context context, int mode, final ISmsDbReadListener listener) {
		ISmsDbReadListener innerListener = new ISmsDbReadListener() {
			@Override
			public void onItem(final SmsRecord item) {
				// The insert, the rule id lookup and the forwarding are posted to the background
				// thread rather than run on the scanning thread.
				BackgroundThread.post(new Runnable() {
					@Override
					public void run() {
						insertItem(context, item);
						item.ruleId = findRuleId(context, item.sysId);
						if (item.notBlocked == 2 || item.ruleId == -1) {
							return;
						}
						if (listener != null) {
							listener.onItem(item);
						}
					}
				});
			}

			@Override
			public void onComplete() {
				if (listener != null) {
					listener.onComplete();
				}
			}

			@Override
			public void onProgress(float value) {
				if (listener != null) {
					listener.onProgress(value);
				}
			}
		};
		checkInboxAsc(context, mode, innerListener);
	}

	/**
	 * Same as checkInbox but scans newest first and also drops a record when its own insert
	 * reported failure, even if an older rule with that sys_id exists.
	 */
	public static void checkInboxReverse(final Context context, int mode, final ISmsDbReadListener listener) {
		ISmsDbReadListener innerListener = new ISmsDbReadListener() {
			@Override
			public void onItem(final SmsRecord item) {
				BackgroundThread.post(new Runnable() {
					@Override
					public void run() {
						boolean succ = insertItem(context, item);
						item.ruleId = findRuleId(context, item.sysId);
						if (succ == false || item.notBlocked == 2 || item.ruleId == -1) {
							return;
						}
						if (listener != null) {
							listener.onItem(item);
						}
					}
				});
			}

			@Override
			public void onComplete() {
				if (listener != null) {
					listener.onComplete();
				}
			}

			@Override
			public void onProgress(float value) {
				if (listener != null) {
					listener.onProgress(value);
				}
			}
		};
		checkInboxDesc(context, mode, innerListener);
	}
	
	/**
	 * Finds an inbox message with exactly this address and body and returns the _id of the first
	 * row returned, or -1. With several matches and no sort order given, which one is returned is
	 * not fixed.
	 */
	public static int findInboxSmsId(Context context, SmsMessageRecord record){
		int id = -1;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(inboxUri, new String[] { "_id" }, "address=? AND body=?", new String[] { record.address, record.body }, null);
			if (cursor != null && cursor.getCount() > 0) {
				int idIdx = cursor.getColumnIndex("_id");
				if (cursor.moveToNext()) {
					id = cursor.getInt(idIdx);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return id;
	}
}
