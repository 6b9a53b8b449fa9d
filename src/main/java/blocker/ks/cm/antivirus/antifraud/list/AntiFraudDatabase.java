/*
 * Reads, inserts and deletes anti-fraud records through the content provider at
 * AntiFraudMsgListContract.contentUri. A single instance holds the application's ContentResolver,
 * and each operation first calls acquireClient, which acquires a ContentProviderClient for that
 * URI once per process. loadAll maps every row to an AntiFraudInfo and reports through an
 * AntiFraudCallback. save inserts one record, and delete removes the row whose _id equals the
 * info's category.
 */
package blocker.ks.cm.antivirus.antifraud.list;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.provider.AntiFraudMsgListContract;

import java.util.ArrayList;
import java.util.List;

public class AntiFraudDatabase {
	private static final String TAG = AntiFraudDataManager.TAG;
	private static AntiFraudDatabase instance = null;
	private ContentResolver resolver = null;

	private AntiFraudDatabase() {
		resolver = AntiharassApplication.getContext().getContentResolver();
	}

	public static AntiFraudDatabase getInstance() {
		if (instance == null) {
			synchronized (AntiFraudDatabase.class) {
				if (instance == null) {
					instance = new AntiFraudDatabase();
				}
			}
		}
		return instance;
	}

	/**
	 * Static, so the one-time acquisition is shared by every caller regardless of instance.
	 */
	private static Object lock = new Object();
	private static ContentProviderClient providerClient = null;
	private static boolean clientAcquired = false;

	// Acquires the provider client only once per process.
	private static void acquireClient(Uri uri) {
		synchronized (lock) {
			if (!clientAcquired) {
				// The flag is set before acquiring, so a null client is not retried on later
				// calls.
				clientAcquired = true;
				providerClient = AntiharassApplication.getContext()
						.getContentResolver().acquireContentProviderClient(uri);
				if (providerClient != null) {
					providerClient.hashCode();
				}
			}
		}
	}

	/**
	 * Synchronized on the instance, so two loads never read cursors at once. The callback sees
	 * onStart, then onError if anything throws, and then onComplete even after an error, with the
	 * rows read so far.
	 */
	public final synchronized void loadAll(AntiFraudCallback callback) {
		acquireClient(AntiFraudMsgListContract.contentUri);
		List<AntiFraudInfo> infoList = new ArrayList<AntiFraudInfo>();
		Cursor cursor = null;
		try {
			callback.onStart();
			// A null projection returns all columns; sorting by time desc gives the newest rows
			// first.
			cursor = resolver.query(AntiFraudMsgListContract.contentUri, null,
					null, null, "time desc");
			// A null or empty cursor skips the mapping, and the load completes with an empty list.
			if (cursor != null && cursor.getCount() > 0) {
				// Column indexes are looked up once per query and reused for every row.
				int categoryColumn = cursor
						.getColumnIndex("_id");
				int statusColumn = cursor
						.getColumnIndex("fraud_type");
				int titleColumn = cursor
						.getColumnIndex("title");
				int contentColumn = cursor
						.getColumnIndex("content");
				int timeColumn = cursor
						.getColumnIndex("time");
				int pkgNameColumn = cursor
						.getColumnIndex("pkg_name");
				int urlColumn = cursor
						.getColumnIndex("url");
				int urlTitleColumn = cursor
						.getColumnIndex("url_title");
				int urlSubTitleColumn = cursor
						.getColumnIndex("url_sub_title");
				int descColumn = cursor
						.getColumnIndex("desc");
				int rulesIdColumn = cursor.getColumnIndex("rules_id");
				int fraudIdColumn = cursor.getColumnIndex("fraud_id");
				int fraudLevelColumn = cursor.getColumnIndex("fraud_level");
				while (cursor.moveToNext()) {
					AntiFraudInfo info = new AntiFraudInfo();
					// The row _id is kept as the category, which delete later uses to find the
					// row; fraud_type becomes the status that AntiFraudReporter counts.
					info.setCategory(cursor.getInt(categoryColumn));
					info.setStatus(cursor.getInt(statusColumn));
					info.setTitle(cursor.getString(titleColumn));
					info.setContent(cursor.getString(contentColumn));
					info.setTime(cursor.getLong(timeColumn));
					info.setPkgName(cursor.getString(pkgNameColumn));
					info.setUrl(cursor.getString(urlColumn));
					info.setUrlTitle(cursor.getString(urlTitleColumn));
					// url_sub_title maps to urlContent and desc to extraInfo; save writes them
					// back under the same column names.
					info.setUrlContent(cursor.getString(urlSubTitleColumn));
					info.setExtraInfo(cursor.getString(descColumn));
					info.setRulesId(cursor.getInt(rulesIdColumn));
					info.setFraudId(cursor.getInt(fraudIdColumn));
					info.setFraudLevel(cursor.getInt(fraudLevelColumn));
					infoList.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(AntiharassLogger.isInfoLogEnabled()) {
				AntiharassLogger.logInfo(TAG, "Get AntiFraudInfoList DB error! ....");
			}
			callback.onError();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if(AntiharassLogger.isInfoLogEnabled()) {
				AntiharassLogger.logInfo(TAG, "Get AntiFraudInfoList DB success! ....");
			}
			// infoList is never null here, so the callback gets an empty list when nothing was
			// read.
			callback.onComplete(infoList);
		}
	}

	/**
	 * Returns false for null info, for an insert that throws, and for an insert that yields no
	 * URI; no _id is written in the values.
	 */
	public final boolean save(AntiFraudInfo info) {
		boolean result = false;
		if (info == null) {
			return result;
		}
		Uri uri = null;
		acquireClient(AntiFraudMsgListContract.contentUri);
		try {
			ContentValues cv = new ContentValues(11);
			cv.put("fraud_type", info.getStatus());
			cv.put("title", info.getTitle());
			cv.put("content", info.getContent());
			cv.put("time", info.getTime());
			cv.put("pkg_name", info.getPkgName());
			cv.put("url", info.getUrl());
			cv.put("url_title",
					info.getUrlTitle());
			cv.put("url_sub_title",
					info.getUrlContent());
			cv.put("desc", info.getExtraInfo());
			cv.put("rules_id", info.getRulesId());
			cv.put("fraud_id", info.getFraudId());
			cv.put("fraud_level", info.getFraudLevel());
			uri = resolver.insert(AntiFraudMsgListContract.contentUri, cv);
		} catch (Exception e) {
			e.printStackTrace();
			if(AntiharassLogger.isInfoLogEnabled()) {
				AntiharassLogger.logInfo(TAG, "Save AntiFraudInfoList DB error! ....");
			}
		} finally {
			if(AntiharassLogger.isInfoLogEnabled()) {
				AntiharassLogger.logInfo(TAG, "Save AntiFraudInfoList DB success! ....");
			}
		}

		// A non-null URI from insert is the only success signal.
		if (uri != null) {
			result = true;
		}

		return result;
	}

	/**
	 * Matches on _id using the category value that loadAll stored there; an exception leaves the
	 * count at 0, so the method returns false.
	 */
	public final boolean delete(AntiFraudInfo info)	{
		acquireClient(AntiFraudMsgListContract.contentUri);

		int delCount = 0;
		String where = "_id = ?";
		// The id is bound as a selection argument rather than joined into the where text.
		String[] whereArg = { String.valueOf(info.getCategory()) };
		try {
			delCount = resolver.delete(AntiFraudMsgListContract.contentUri, where, whereArg);
			AntiharassLogger.logInfo(TAG, "AntiFraudDB delAntiFraudInfo count=" + delCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return delCount > 0;
	}
}
