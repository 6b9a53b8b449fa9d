package blocker.com.alterel.security.callblock.config;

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
import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.smsfirewall.check.MessageChecker;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsRequest;
import blocker.com.alterel.security.callblock.smsfirewall.util2.SmsRuleMatcher;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.smsfirewall.util.VerificationCodeParser;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.callinfo.CountryRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SmsRuleStore {
    
    /**
     * Used as the log tag only by the per-message timing log in rescanInboxSms.
     */
    private static String logTag = SmsRuleStore.class.getSimpleName();
    /**
     * Produces the year-month-day hour:minute text kept in the time column. The locale is fixed so
     * the output does not depend on the device locale.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * Read once, at class load, from CallBlockManager. Touching this class therefore calls
     * CallBlockManager.getInstance() before anything else here runs.
     */
    private final static String authority = CallBlockManager.getInstance().getPhoneNumber();

    private final static Uri smsRulesUri = Uri.withAppendedPath(Uri.parse("content://" + authority), "sms_rules");
    /**
     * The system inbox view. It is read for timestamps, existence checks and the three inbox
     * scans.
     */
    private static Uri inboxUri = Uri.parse("content://sms/inbox");

    /**
     * Shared projection for the inbox scans. Only _id, address, body and date are read back from
     * it.
     */
    private static String[] inboxProjection = new String[] { "_id", "address", "person", "body", "date", "type", "thread_id" };
    /**
     * Set to true before the acquisition is attempted. A null context or a null client on the
     * first call is therefore never retried.
     */
    private static boolean providerAcquired = false;

    /**
     * Guards only the one-time acquisition in acquireProvider.
     */
    private static Object lock = new Object();
    /**
     * Once acquired, the client is kept in this static field for the life of the process; nothing
     * in this class releases it.
     */
    private static ContentProviderClient providerClient = null;
    
    /**
     * Set to true by restoreRules and insertRules; this class never reads it.
     */
    public static boolean initialized = true;
    /**
     * Read only by queryBlockedRules, which delivers no rows while this is false. Because the
     * default is false, that method yields nothing until some other code sets it to true.
     */
    public static boolean enabled = false;

    /**
     * Snapshot of sys_id/not_blocked pairs loaded by readRules. It is null when the table is empty
     * or the query failed, and the lookup helpers treat null as "no rules known".
     */
    private static ArrayList<SmsRecord> cachedRules = null;
    
    /**
     * A one-shot acquisition: only the first call in the process does any work, whatever context
     * or URI later calls pass.
     */
    private static void acquireProvider(Context act, Uri uri) {
        synchronized(lock) {
            if(!providerAcquired) {
                providerAcquired = true;
                if(act != null) {
                    providerClient = act.getContentResolver().acquireContentProviderClient(uri);
                }
                
                if(providerClient != null) {
                    providerClient.hashCode();
                }
            }
        }
    }
    
    /**
     * Removes every non-digit, e.g. "+1 (555) 010-0199" becomes "15550100199". Null or empty input
     * returns null, but text with no digits returns "", so callers must handle both results.
     */
    public static String extractDigits(String str) {
        if(TextUtils.isEmpty(str)) {
            return null;
        }

        return str.replaceAll("[^0-9]", "");
    }
    
    /**
     * Merges records back by system ID. For a sys_id already in the table, only pre_flag (set to
     * smsFtr) and not_blocked (set to 1) are rewritten, on every row with that ID, and all other
     * columns keep their stored values. Unknown IDs are inserted as full rows. A null or empty
     * list returns before anything is touched.
     */
    public static void restoreRules(Context act, List<SmsRecord> recoverList, int smsFtr) {
        if(recoverList == null || recoverList.size() == 0) {
            return;
        }
        
        initialized = true;
        
        for(SmsRecord record : recoverList) {
            if(existsSysId(act, record.sysId)) {
                updateFieldBySysId(act, record.sysId, "pre_flag", smsFtr);
                updateFieldBySysId(act, record.sysId, "not_blocked", 1);
            } else {
                insertRecord(act, record);
            }
        }
    }
    
    public static int deleteRules(Context act, List<SmsRecord> deleteList) {
        int count = -2;
        if(act == null || deleteList == null || deleteList.size() == 0) {
            return count;
        }
        
        for(SmsRecord entity : deleteList) {
            try{            	
                count = -1;
                count = act.getContentResolver().delete(Uri.parse("content://sms"), "_id="+entity.sysId, null);
            }catch (Exception e) {
            }
        }
        
        return count;
    }
    /**
     * 根据短信ID删除短信
     * @param act
     * @return
     */
    public static int deleteById(Context act,int id) {
        // Returns -2 for a null context, -1 if the delete threw, otherwise the number of rows
        // removed, which is 0 when no message has that ID.
        int count = -1;
        try{            	
            count = act == null ? -2
                    : act.getContentResolver().delete(Uri.parse("content://sms"), "_id="+id, null);
        }catch (Exception e) {
        }
        
        return count;
    }

    /**
     * 通过短信的系统ID删除短信
     * @param act
     * @return
     */
    public static int deleteRule(Context act,SmsRecord entity) {
        // Returns the same -2, -1 or row-count values as deleteById, keyed by entity.sysId.
        int count = -2;
        
        if(act == null || entity == null) {
            return count;
        }
        
        try{            	
            count = -1;
            count = act.getContentResolver().delete(Uri.parse("content://sms"), "_id="+entity.sysId, null);
        }catch (Exception e) {
        }

        return count;
    }
    
    /**
     * 删除退订短信
     * @param act
     * @param number 号码
     * @return
     */
    public static int deleteUnsubscribeSms(Context act,String number) {
        // Tries up to four spellings of the address and stops at the first that deletes anything.
        // The order is: the raw digits, the E.164 form ("+" plus country code plus national
        // number), that form after VerificationCodeParser.normalizeNumber, and the normalized form
        // with every "+" removed. Each attempt only deletes messages whose body contains the fixed
        // marker text.
        int count = -1;
        String formattedNumber = null;
        
        if(act == null || number == null) {
            return count;
        }
        
        // A null or empty string gives null here; parsing then fails and the first delete runs
        // with a null address argument.
        number = extractDigits(number);
        
        // Region codes for libphonenumber are upper-case, so the current country code is
        // upper-cased before parsing.
        String CurrentCountryCode = CallerLocationUtil.getCurrentCountryCode();
        String region = CurrentCountryCode.toUpperCase();
        PhoneNumberUtil numberUtil = PhoneNumberUtil.getInstance();
        // Any parse failure leaves formattedNumber null, which limits the method to the raw-digit
        // attempt.
        try {
        	formattedNumber = numberUtil.format(
                    numberUtil.parse(number, region),
                    PhoneNumberFormat.E164);
        } catch (NumberParseException e) {

        } catch (Exception e2) {

        }
        
        acquireProvider(act, smsRulesUri);
        
        try{
        	count = act.getContentResolver().delete(Uri.parse("content://sms"), "address=? And body like ?", 
        			 new String[] { number ,"%退订%"});

        	// Each fallback runs only while nothing has been deleted and a parsed form exists. A
        	// hit at any step skips all later steps.
        	if(count == 0 && formattedNumber!=null)
        	{
        		count = act.getContentResolver().delete(Uri.parse("content://sms"), "address=? And body like ?", 
                		 new String[] { formattedNumber ,"%退订%"});
        	}
        	if(count == 0 && formattedNumber!=null)
        	{
        		formattedNumber = VerificationCodeParser.normalizeNumber(formattedNumber);
        		count = act.getContentResolver().delete(Uri.parse("content://sms"), "address=? And body like ?", 
        				new String[] { formattedNumber ,"%退订%"});
        	} 
        	if(count == 0 && formattedNumber!=null)
        	{
        		// This works on the normalized value from the previous step, not on the original
        		// E.164 string.
        		formattedNumber = formattedNumber.replace("+", "");
        		count = act.getContentResolver().delete(Uri.parse("content://sms"), "address=? And body like ?", 
                		 new String[] { formattedNumber ,"%退订%"});
        	}        	
        }catch(Exception e){
            // An exception at any attempt reports 0, the same value as "nothing matched".
            count = 0;
        }
        
        return count;
    }
    
    /**
     * The loop bound is fixed, so only records[0] is inserted. recordSmsInternal passes exactly
     * one record.
     */
    private static void insertRules(Context act, SmsRecord...records) {
        initialized = true;
        
        for(int i=0; i<=0; i++) {
            insertRecord(act, records[i]);
        }
    }

    /**
     * Inserts one row with all eight columns. The number is reduced to digits only to decide
     * whether to insert; the stored number keeps its original form. record.number must be
     * non-null. The method returns true only when the provider returned a row URI, so a number
     * without digits or a failed insert both give false.
     */
    private static boolean insertRecord(Context act, SmsRecord record) {
        String number = extractDigits(record.number.replace("+",""));

        Uri insertUri = null;
        acquireProvider(act, smsRulesUri);
                
        ContentResolver resolver = act.getContentResolver();
        ContentValues values = new ContentValues(8);
        values.put("sys_id", record.sysId);
        values.put("number", record.number);
        values.put("time", record.time);
        values.put("content", record.content);
        values.put("read_state", record.readState);
        values.put("pre_flag", record.preFlag);
        values.put("cleared", record.cleared);
        values.put("not_blocked", record.notBlocked);

        if(!TextUtils.isEmpty(number)){
            try{
                insertUri = resolver.insert(smsRulesUri, values);
            } catch(Exception e){
            }
        }
        
        return insertUri != null;
    }
    
    /**
     * Overwrites all eight columns of the newest row whose content equals record.content exactly.
     * When no row has that content, nothing is written and no row is inserted. Every path returns
     * false, so the result cannot tell whether a row changed.
     */
    private static boolean updateRecord(Context act, SmsRecord record) {
        String number = extractDigits(record.number.replace("+",""));
        
        acquireProvider(act, smsRulesUri);
                
        ContentResolver resolver = act.getContentResolver();
        // Matching is by message text rather than by sys_id, so two stored messages with identical
        // text resolve to the one with the highest _id.
        int update_id = findIdByContent(act, record.content);
        
        if(update_id != -1) {
        	
            String [] selectionArgs = new String [1];
            selectionArgs[0] = String.valueOf(update_id);

            ContentValues values = new ContentValues(8);
            values.put("sys_id", record.sysId);
            values.put("number", record.number);
            values.put("time", record.time);
            values.put("content", record.content);
            values.put("read_state", record.readState);
            values.put("pre_flag", record.preFlag);
            values.put("cleared", record.cleared);
            values.put("not_blocked", record.notBlocked);
            
            // A number without digits skips the update, even when a matching row was found.
            if(!TextUtils.isEmpty(number)){
                
                try{
                        int count = resolver.update(smsRulesUri, values, "_id=?", selectionArgs);
                        
                        if (AntiharassLogger.isInfoLogEnabled())
                        	AntiharassLogger.logInfo("SMS-log", "根据ID更新短信栏数据库 id: "+update_id +" 更新成功count："+count+" sysId: "+record.sysId);

                } catch(Exception e){
                }
                
            }

        }
        
        return false;
    }


     /**
      * Sets the time column on every row with this sys_id. It returns true when at least one row
      * changed; an exception is logged and gives false.
      */
     public static boolean updateSmsTime( Context act, int sysId, String time) {
        acquireProvider(act, smsRulesUri);

        ContentResolver resolver = act.getContentResolver();
        String where = "sys_id=" + sysId;
        ContentValues values = new ContentValues(1);
        values.put("time", time);
        int count = 0;
        try{           	
            count = resolver.update(smsRulesUri, values, where, null);
            if (AntiharassLogger.isInfoLogEnabled())
            	AntiharassLogger.logInfo("SMS-log", "根据ID更新短信栏数据库 id: "+sysId +" 更新成功count："+count);

        } catch(Exception e){
        	if (AntiharassLogger.isInfoLogEnabled())
        		AntiharassLogger.logInfo("SMS-log", "updateSmsTime出了异常");
            e.printStackTrace();
        }

        return count > 0;

    }
    /**
     * Returns the largest _id among rows whose content equals the given text, or -1 when none
     * match or the query fails. A null cursor also ends at -1, because the count log throws and
     * the catch handles it. All rows are scanned and the maximum is kept, so the result does not
     * depend on the sort order.
     */
    private static int findIdByContent(Context act, String content) {
        int update_id = -1;
        Cursor cursor = null;
        ContentResolver resolver = act.getContentResolver();
        String [] selectionArgs = new String [1];
        selectionArgs[0] = content;
        try {
            cursor = resolver.query(smsRulesUri, null, "content=?", selectionArgs, "_id desc");
        	AntiharassLogger.logInfo("SMS-log", "根据内容查询需要更新的数据，内容相同的短信有 " + cursor.getCount() + " 条");

            if(cursor != null && cursor.getCount()>0){
                int idFldIdx = cursor.getColumnIndex("_id");
            	
                while(cursor.moveToNext()){
                    int id = cursor.getInt(idFldIdx);
                    if(id>update_id){
                    	update_id = id;
                    }
                    
                }
                
                AntiharassLogger.logInfo("SMS-log", "根据内容查询需要更新的数据的id："+ update_id + " 内容："+content);

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(cursor != null){
               try { cursor.close(); } catch (Exception e) {}
            }
        }
        return update_id;
    }
    
    /**
     * Streams rows in ascending _id order, but only those with not_blocked != 0 and cleared == 0.
     * onLoaded runs in finally, so the listener hears the end of the load even after a failure.
     * Here a null listener is tolerated.
     */
    public static void queryBlockedRules(Context act, DataLoadListener loadListener) {
        
        acquireProvider(act, smsRulesUri);
        
        ContentResolver resolver = act.getContentResolver();
        Cursor cursor = null;
        
        try{
            // 查询
            cursor = resolver.query(smsRulesUri, null, null, null, "_id asc");
            
            if(cursor != null && cursor.getCount()>0){
                int idFldIdx = cursor.getColumnIndex("_id");
                int sysIdFldIdx = cursor.getColumnIndex("sys_id");
                int notBlockedFldIdx = cursor.getColumnIndex("not_blocked");
                int numberFldIdx = cursor.getColumnIndex("number");
                int timFldIdx = cursor.getColumnIndex("time");
                int contentFldIdx = cursor.getColumnIndex("content");
                int readStateFldIdx = cursor.getColumnIndex("read_state");
                int preFlagFldIdx = cursor.getColumnIndex("pre_flag");
                int clearedFldIdx = cursor.getColumnIndex("cleared");
                
                // moveToNext is evaluated before enabled, so once enabled is false the loop stops
                // without delivering the row it just moved to.
                while(cursor.moveToNext() && enabled){
                    SmsRecord sr = new SmsRecord();
                    sr.id = cursor.getInt(idFldIdx);
                    sr.sysId = cursor.getInt(sysIdFldIdx);
                    sr.notBlocked = cursor.getInt(notBlockedFldIdx);
                    sr.number = cursor.getString(numberFldIdx);
                    sr.time = cursor.getString(timFldIdx);
                    sr.content = cursor.getString(contentFldIdx);
                    sr.readState = cursor.getInt(readStateFldIdx);
                    sr.preFlag = cursor.getInt(preFlagFldIdx);
                    sr.cleared = cursor.getInt(clearedFldIdx);
                    // A not_blocked value of 1 or 2 both pass this filter; only 0 is excluded.
                    if(sr.notBlocked != 0 && sr.cleared == 0) {
                        if(null != loadListener)
                            loadListener.onResult(sr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(loadListener != null){
                loadListener.onLoaded();
            }
            if(cursor != null){
               try { cursor.close(); } catch (Exception e) {e.printStackTrace();}
            }
        }
    }
    
    /**
     * Streams every row, newest _id first, with no filtering. The listener must be non-null,
     * because onLoaded is called unconditionally in finally.
     */
    public static void queryAllRules(Context act, DataLoadListener loadListener) {
        
        acquireProvider(act, smsRulesUri);
        
        ContentResolver resolver = act.getContentResolver();
        Cursor cursor = null;
        try{
            // 查询
            cursor = resolver.query(smsRulesUri, null, null, null, "_id desc");
            if (AntiharassLogger.isInfoLogEnabled())
            	AntiharassLogger.logInfo("SMS-log", "数据库查询到"+cursor.getCount()+"条数据");

            if(cursor != null && cursor.getCount()>0){
                int idFldIdx = cursor.getColumnIndex("_id");
                int sysIdFldIdx = cursor.getColumnIndex("sys_id");
                int notBlockedFldIdx = cursor.getColumnIndex("not_blocked");
                int numberFldIdx = cursor.getColumnIndex("number");
                int timFldIdx = cursor.getColumnIndex("time");
                int contentFldIdx = cursor.getColumnIndex("content");
                int readStateFldIdx = cursor.getColumnIndex("read_state");
                int preFlagFldIdx = cursor.getColumnIndex("pre_flag");
                int clearedFldIdx = cursor.getColumnIndex("cleared");
                
                while(cursor.moveToNext()){
                    SmsRecord sr = new SmsRecord();
                    sr.id = cursor.getInt(idFldIdx);
                    sr.sysId = cursor.getInt(sysIdFldIdx);
                    sr.notBlocked = cursor.getInt(notBlockedFldIdx);
                    sr.number = cursor.getString(numberFldIdx);
                    sr.time = cursor.getString(timFldIdx);
                    sr.content = cursor.getString(contentFldIdx);
                    sr.readState = cursor.getInt(readStateFldIdx);
                    sr.preFlag = cursor.getInt(preFlagFldIdx);
                    sr.cleared = cursor.getInt(clearedFldIdx);
                    
                    loadListener.onResult(sr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            loadListener.onLoaded();
            if(cursor != null){
               try { cursor.close(); } catch (Exception e) {e.printStackTrace();}
            }
        }
    }

    /**
     * Looks up the inbox message whose _id equals sysId and formats its date with DATE_FORMAT. It
     * returns "" when the message is missing or the query fails, so callers cannot tell those two
     * cases apart.
     */
    public static String getSmsTimeFromSystem(Context act, int sysId) {
    	acquireProvider(act, smsRulesUri);
        ContentResolver resolver = act.getContentResolver();
        Cursor cursor = null;
        try {
        	cursor = resolver.query(inboxUri, null, "_id="+String.valueOf(sysId), null, "_id desc");
            if(cursor != null && cursor.getCount()>0)
            {
            	cursor.moveToFirst();
            	int timFldIdx = cursor.getColumnIndex("date");
            	long date = cursor.getLong(timFldIdx);

            	Date time = new Date(date);
            	return DATE_FORMAT.format(time);
            }
            else
            {
            	return "";
            }
        } catch (Exception e) {
        	if (AntiharassLogger.isInfoLogEnabled())
        		AntiharassLogger.logInfo("SMS-log", "getSmsTimeFromSysDatabase出了异常");
        	e.printStackTrace();
        }finally { 
        	if(cursor != null){
        		try { cursor.close(); } catch (Exception e) {e.printStackTrace();}
        	}
        }
        return "";
    }
   
    /**
     * Streams rows with pre_flag 1, cleared 0 and not_blocked 1, newest first. pre_flag 1 is what
     * mapSmsType yields for type 2, the type recordIncomingSms uses. The listener must be
     * non-null.
     */
    public static void queryPreFlaggedRules(Context act, DataLoadListener loadListener) {
        
        acquireProvider(act, smsRulesUri);
        
        ContentResolver resolver = act.getContentResolver();
        Cursor cursor = null;

        String whereClause = "pre_flag=? AND cleared=? AND not_blocked=?";
        String [] selectionArgs = new String [3];
        selectionArgs[0] = "1";
        selectionArgs[1] = "0";
        selectionArgs[2] = "1";
        
        try{
            // 查询
            cursor = resolver.query(smsRulesUri, null, whereClause, selectionArgs, "_id desc");
            
            if(cursor != null && cursor.getCount()>0){
                int idFldIdx = cursor.getColumnIndex("_id");
                int sysIdFldIdx = cursor.getColumnIndex("sys_id");
                int notBlockedFldIdx = cursor.getColumnIndex("not_blocked");
                int numberFldIdx = cursor.getColumnIndex("number");
                int timFldIdx = cursor.getColumnIndex("time");
                int contentFldIdx = cursor.getColumnIndex("content");
                int readStateFldIdx = cursor.getColumnIndex("read_state");
                int preFlagFldIdx = cursor.getColumnIndex("pre_flag");
                int clearedFldIdx = cursor.getColumnIndex("cleared");
                
                while(cursor.moveToNext()){
                    SmsRecord sr = new SmsRecord();
                    sr.id = cursor.getInt(idFldIdx);
                    sr.sysId = cursor.getInt(sysIdFldIdx);
                    sr.notBlocked = cursor.getInt(notBlockedFldIdx);
                    sr.number = cursor.getString(numberFldIdx);
                    sr.time = cursor.getString(timFldIdx);
                    sr.content = cursor.getString(contentFldIdx);
                    sr.readState = cursor.getInt(readStateFldIdx);
                    sr.preFlag = cursor.getInt(preFlagFldIdx);
                    sr.cleared = cursor.getInt(clearedFldIdx);
                    
                    loadListener.onResult(sr);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            loadListener.onLoaded();
            if(cursor != null){
               try { cursor.close(); } catch (Exception e) {e.printStackTrace();}
            }
        }
    }
    
    /**
     * With _id descending, the first row gives the highest rule _id stored for this sys_id. The
     * method returns -1 when there is no such row or the query fails.
     */
    private static int getRuleIdBySysId(Context act, int id) {
        acquireProvider(act, smsRulesUri);
        
        ContentResolver resolver = act.getContentResolver();
        Cursor cursor = null;

        String whereClause = "sys_id=?";
        String [] selectionArgs = new String [1];
        selectionArgs[0] = String.valueOf(id);
        
        try{
            // 查询
            cursor = resolver.query(smsRulesUri, null, whereClause, selectionArgs, "_id desc");
            
            if(cursor != null && cursor.getCount()>0){
                cursor.moveToFirst();
                int idFldIdx = cursor.getColumnIndex("_id");                
                int ruleId = cursor.getInt(idFldIdx);
                
                return ruleId;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
               try { cursor.close(); } catch (Exception e) {e.printStackTrace();}
            }
        }
        
        return -1;
    }

    /**
     * True when at least one rule row has this sys_id. A failed query counts as "not present",
     * which makes restoreRules insert instead of update.
     */
    private static boolean existsSysId(Context act, int sysId) {
        boolean ret = false;

        acquireProvider(act, smsRulesUri);
        
        ContentResolver resolver = act.getContentResolver();
        Cursor cursor = null;
        
        try{
            // 查询
            cursor = resolver.query(smsRulesUri, new String[] { "sys_id" }, "sys_id=?", new String[] { String.valueOf(sysId) }, null);
            
            if(cursor != null){
                int count = cursor.getCount();
                if(count > 0) {
                    ret = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
               try { cursor.close(); } catch (Exception e) {e.printStackTrace();}
            }
        }
        
        return ret;
    }
    
    /**
     * True when the system inbox holds a message with this _id; errors give false.
     */
    public static boolean smsExistsInInbox(Context act, int sysId) {
        boolean ret = false;

        acquireProvider(act, smsRulesUri);
        
        ContentResolver resolver = act.getContentResolver();
        Cursor cursor = null;
        
        try{
            // 查询
            cursor = resolver.query(inboxUri, new String[] { "_id" }, "_id=?", new String[] { String.valueOf(sysId) }, null);
            
            if(cursor != null){
                int count = cursor.getCount();
                if(count > 0) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
               try { cursor.close(); } catch (Exception e) {e.printStackTrace();}
            }
        }
        
        return ret;
    }
    
    /**
     * Writes one row into the system SMS store on a new thread and returns at once, without
     * waiting. CountryRecord fields map as follows: countryCode to address, kind to type,
     * modifiedTime to date, countryName to body. Only Thread.start is inside the try; a failure
     * inside run is not caught here.
     */
    public static void insertSmsRecord(final Context context,final CountryRecord smsRecord) {
    	Thread insertMyThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				        ContentResolver resolver = context.getContentResolver();
						ContentValues values = new ContentValues();
						values.put("address", smsRecord.countryCode);
						values.put("type", smsRecord.kind);
						values.put("date", smsRecord.modifiedTime); 
						values.put("body",smsRecord.countryName);
						resolver.insert(Uri.parse("content://sms"), values);				
			}
		});

		try {
			insertMyThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * True when any rule row has not_blocked exactly 1; rows with value 2 are not counted.
     */
    public static boolean hasUnblockedRules(Context act) {
        boolean ret = false;
        
        acquireProvider(act, smsRulesUri);
        
        ContentResolver resolver = act.getContentResolver();
        Cursor cursor = null;
        
        try{
            // 查询  where  not_blocked  = 1
            cursor = resolver.query(smsRulesUri, null, "not_blocked=1", null, null);
            
            if(cursor != null){
                int count = cursor.getCount();
                if(count > 0) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
               try { cursor.close(); } catch (Exception e) {e.printStackTrace();}
            }
        }
        
        return ret;
    }
    
    /**
     * Fills only sysId and notBlocked, which is all the cachedRules lookups need. It returns null
     * rather than an empty list when the table has no rows or the query fails.
     */
    private static ArrayList<SmsRecord> readRules(Context act) {
        ArrayList<SmsRecord> list = null;
        acquireProvider(act, smsRulesUri);
        
        ContentResolver resolver = act.getContentResolver();
        Cursor cursor = null;

        try {
            cursor = resolver.query(smsRulesUri, null, null, null, null);
            if(cursor != null){
                if(cursor.getCount() > 0) {
                    list = new ArrayList<SmsRecord>();
                    int sysIdFldIdx = cursor.getColumnIndex("sys_id");
                    int notBlockedFldIdx = cursor.getColumnIndex("not_blocked");
                    while(cursor.moveToNext()) {
                        SmsRecord sr = new SmsRecord();
                        sr.sysId = cursor.getInt(sysIdFldIdx);
                        sr.notBlocked = cursor.getInt(notBlockedFldIdx);
                        list.add(sr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
               try { cursor.close(); } catch (Exception e) {e.printStackTrace();}
            }
        }
        
        return list;
    }
    
    /**
     * The first cached record with the same sys_id decides: true only when its not_blocked is 0.
     * An ID not in the cache, or a null cache, also gives true. id must parse as a decimal
     * integer.
     */
    private static boolean isNotBlockedId(String id) {
        if(cachedRules != null) {
            for(SmsRecord record : cachedRules) {
                // Integer.valueOf is unboxed against the int sysId, so this is a numeric
                // comparison, not a reference comparison.
                if(Integer.valueOf(id) == record.sysId) {
                    if(record.notBlocked == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Like isNotBlockedId, but a not_blocked value of 2 also passes. IDs not in the cache, and a
     * null cache, give true.
     */
    private static boolean isUnblockedOrCleared(String id) {
        if(cachedRules != null) {
            for(SmsRecord record : cachedRules) {
                if(Integer.valueOf(id) == record.sysId) {
                    if(record.notBlocked == 0 || record.notBlocked == 2) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Refreshes cachedRules, then scans the inbox newest first. It keeps each message that
     * isUnblockedOrCleared admits and that SmsRuleMatcher.classify puts in a non-empty category;
     * the category is stored in the sender field. The returned list is never null; on failure it
     * holds whatever was collected before the exception.
     */
    public static List<SmsRecord> collectSpamSms(Context context) {
        List<SmsRecord> result = null;
        
        cachedRules = SmsRuleStore.readRules(context);

        ContentResolver contentResolver = context.getContentResolver();
        result = new ArrayList<SmsRecord>();
        
        Cursor cursor = null;
        try{
            cursor = contentResolver.query(inboxUri, inboxProjection, null, null, "_id desc");
            
            String smsBody = null;
            String smsNumber = null;
            String _id = null;
            Date smsDate = null;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    smsBody = cursor.getString(cursor.getColumnIndex("body"));
                    smsNumber = cursor.getString(cursor.getColumnIndex("address"));
                    _id = cursor.getString(cursor.getColumnIndex("_id"));
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    smsDate = new Date(date);
                    
                    // The cache must be refreshed before this check, which is why readRules runs
                    // at the top of the method.
                    if(SmsRuleStore.isUnblockedOrCleared(_id)) {
                        String category = SmsRuleMatcher.classify(smsBody, smsNumber);
                        
                        if (!TextUtils.isEmpty(category)) {
                            SmsRecord record = new SmsRecord();
                            record.sysId = Integer.valueOf(_id);
                            record.number = smsNumber;
                            record.time = DATE_FORMAT.format(smsDate);
                            record.content = smsBody;
                            record.sender = category;
                            record.readState = 1;
                            record.notBlocked = 0;
                            record.checked = false;
                            result.add(record);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
               try { cursor.close(); } catch (Exception e) {e.printStackTrace();}
            }
        }
        
        return result;
    }
    
    /**
     * Same scan as collectSpamSms but without classification: every inbox message that
     * isNotBlockedId admits is returned, marked read and unchecked.
     */
    public static List<SmsRecord> collectInboxSms(Context context) {
        List<SmsRecord> result = null;
        
        cachedRules = SmsRuleStore.readRules(context);

        ContentResolver contentResolver = context.getContentResolver();
        result = new ArrayList<SmsRecord>();
        
        Cursor cursor = null;
        try{
            cursor = contentResolver.query(inboxUri, inboxProjection, null, null, "_id desc");
            
            String smsBody = null;
            String smsNumber = null;
            String _id = null;
            Date smsDate = null;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    smsBody = cursor.getString(cursor.getColumnIndex("body"));
                    smsNumber = cursor.getString(cursor.getColumnIndex("address"));
                    _id = cursor.getString(cursor.getColumnIndex("_id"));
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    smsDate = new Date(date);
                    
                    if(SmsRuleStore.isNotBlockedId(_id)) {
                            SmsRecord record = new SmsRecord();
                            record.sysId = Integer.valueOf(_id);
                            record.number = smsNumber;
                            record.time = DATE_FORMAT.format(smsDate);
                            record.content = smsBody;
                            record.readState = 1;
                            record.notBlocked = 0;
                            record.checked = false;
                            result.add(record);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
               try { cursor.close(); } catch (Exception e) {e.printStackTrace();}
            }
        }
        
        return result;
    }

    /**
     * field is used directly as the column name. The URI is smsRulesUri with a trailing slash.
     * Every row with this sys_id is updated; errors are swallowed and no count is returned.
     */
    public static void updateFieldBySysId(Context context, int sysId, String field, int number) {
        acquireProvider(context, smsRulesUri);

        ContentResolver resolver = context.getContentResolver();

        Uri sysIdUri = Uri.parse(smsRulesUri + "/");
        ContentValues values = new ContentValues();
        values.put(field, number);
        try{
            resolver.update(sysIdUri, values, "sys_id = ?", new String[] { String.valueOf(sysId) });
        } catch(Exception e){
        }
    }

    /**
     * Same as updateFieldBySysId, but matches on the table's own _id, so at most one row changes.
     */
    public static void updateFieldById(Context context, int id, String field, int number) {
        acquireProvider(context, smsRulesUri);

        ContentResolver resolver = context.getContentResolver();

        Uri sysIdUri = Uri.parse(smsRulesUri + "/");
        ContentValues values = new ContentValues();
        values.put(field, number);
        try{
            resolver.update(sysIdUri, values, "_id = ?", new String[] { String.valueOf(id) });
        } catch(Exception e){
        }
    }
    
    /**
     * The non-batch path goes through updateRecord, which only overwrites an existing row with the
     * same content and never inserts.
     */
    public static void recordSms(Context act, int type, int sysId, String number, String content, long timestamp) {
        recordSmsInternal(act, type, sysId, number, content, timestamp, false);
    }
    
    /**
     * The batch path inserts a new row through insertRules.
     */
    public static void recordSmsBatch(Context act, int type, int sysId, String number, String content, long timestamp) {
        recordSmsInternal(act, type, sysId, number, content, timestamp, true);
    }
    
    /**
     * Builds a fresh record with readState 0, notBlocked 1 and cleared 0. A timestamp of -1 means
     * "now". Intercept types, as judged by MessageChecker, are dropped before anything is written,
     * and a null context is ignored.
     */
    private static void recordSmsInternal(Context act, int type, int sysId, String number, String content, long timestamp, boolean batch) {
        if(act == null) {
            return;
        }
        
        if (MessageChecker.isInterceptType(type)) {
            return;
        }
        
        SmsRecord sr = new SmsRecord();
        sr.sysId = sysId;
        sr.number = number;
        sr.content = content;
        Date date = new Date(timestamp == -1 ? System.currentTimeMillis() : timestamp);
        sr.time = DATE_FORMAT.format(date);
        sr.readState = 0;
        
        // The checker type is converted to the stored pre_flag code here, so pre_flag never holds
        // the raw checker type.
        type = mapSmsType(type);
        
        sr.preFlag = type;
        sr.notBlocked = 1;
        sr.cleared = 0;
        
        if(batch) {
            insertRules(act, sr);
        } else {
            updateRecord(act, sr);
        }
    }
    
    /**
     * Inserts a row with sys_id -1, the current time and type 2, which mapSmsType stores as
     * pre_flag 1.
     */
    public static void recordIncomingSms(Context act, String number, String content) {
        recordSmsBatch(act, 2, -1, number, content, -1);
    }
    
    /**
     * Maps checker types to pre_flag codes: 1 to 0, 2 to 1, 5 to 4, and 7 through 11 to 5 through
     * 9. Every other input, including 3, 4 and 6, becomes 3.
     */
    private static int mapSmsType(int type) {
        switch (type) {
        case 1:
            type = 0;
            break;
        case 2:
            type = 1;
            break;
        case 5:
            type = 4;
            break;
        case 7:
            type = 5;
            break;
        case 8:
            type = 6;
            break;
        case 9:
            type = 7;
            break;
        case 10:
            type = 8;
            break;
        case 11:
            type = 9;
            break;
        default:
            type = 3;
            break;
        }
        
        return type;
    }

    /**
     * Refreshes cachedRules, then walks the inbox in ascending _id order. Each message whose ID is
     * not yet in the table is run through MessageChecker. Non-intercept results are inserted with
     * their mapped pre_flag and then handed to the listener. onLoaded is called in finally, so the
     * listener must be non-null.
     */
    public static void rescanInboxSms(Context context, DataLoadListener loadListener) {
        cachedRules = SmsRuleStore.readRules(context);

        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = null;
        try{
            cursor = contentResolver.query(inboxUri, inboxProjection, null, null, "_id asc");
            
            String smsBody = null;
            String smsNumber = null;
            String _id = null;
            Date smsDate = null;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    _id = cursor.getString(cursor.getColumnIndex("_id"));
                	// An _id of "-1" is skipped before the numeric comparison below.
                	if("-1".equals(_id)){
                		continue;
                	}
                    // Any table row with this sys_id skips the message, whatever its not_blocked
                    // or cleared values are.
                    boolean isBlocked = false;
                    if(cachedRules != null) {
                        for(SmsRecord record : cachedRules) {
                            if(Integer.valueOf(_id) == record.sysId) {
                                isBlocked = true;
                                break;
                            }
                        }
                    }
                    
                    if(!isBlocked) {
                        smsBody = cursor.getString(cursor.getColumnIndex("body"));
                        smsNumber = cursor.getString(cursor.getColumnIndex("address"));
                        long date = cursor.getLong(cursor.getColumnIndex("date"));
                        smsDate = new Date(date);

                        SmsRequest request = new SmsRequest(smsNumber, smsBody, (byte) 0);
                        
                        // The elapsed time is measured only for the log line below.
                        long before = System.currentTimeMillis();
                        
                        int type = MessageChecker.getInstance().checkMessageQuick(request).code;

                        long after = System.currentTimeMillis();
                        
                        long time = after - before;

                        AntiharassLogger.logInfo(logTag, "checkMsgResult time: " + time 
                        		+ " smsType: " + type + " smsBody: " + smsBody
                        		+ " time:"
                                + smsDate.toString());
                        if(!MessageChecker.isInterceptType(type)) {
                            SmsRecord record = new SmsRecord();
                            record.sysId = Integer.valueOf(_id);
                            record.number = smsNumber;
                            record.time = DATE_FORMAT.format(smsDate);
                            record.content = smsBody;
                            record.readState = 0;
                            record.notBlocked = 1;
                            record.checked = false;
                            record.preFlag = SmsRuleStore.mapSmsType(type);
                            SmsRuleStore.insertRecord(context, record);
                            // insertRecord returns only a boolean, so the new row's _id is read
                            // back by sys_id. A failed insert, for example an address without
                            // digits, leaves -1 here.
                            record.id = SmsRuleStore.getRuleIdBySysId(context, record.sysId);
                            // Comparing the decimal text with "-1" is equivalent to checking
                            // record.id != -1; only rows that were actually stored reach the
                            // listener.
                            if(!String.valueOf(record.id).equals("-1")) {
                                loadListener.onResult(record);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadListener.onLoaded();
            if(cursor != null){
               try { cursor.close(); } catch (Exception e) {e.printStackTrace();}
            }
        }
    }
    
    /**
     * Finds an inbox message with exactly this address and body and returns its _id, or -1 when
     * none matches or the query fails. It uses the same field mapping as insertSmsRecord, so it
     * can find a row that method wrote, but only once that row appears in the inbox view.
     */
    public static int findIdByAddressAndBody(Context context, CountryRecord smsRecord) {
        Cursor cursor = null;
        int id = -1;
        ContentResolver resolver = context.getContentResolver();
        
        try {
            cursor = resolver.query(inboxUri, new String[] { "_id" }, "address=? AND body=?", new String[] {
                    smsRecord.countryCode, smsRecord.countryName }, null);
            if(cursor != null && cursor.getCount()>0){
                int idFldIdx = cursor.getColumnIndex("_id");
                // Returns inside the loop, so only the first matching row is used; the finally
                // block still closes the cursor.
                while(cursor.moveToNext()){
                     id = cursor.getInt(idFldIdx);
                     return id;
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
               try { cursor.close(); } catch (Exception e) {e.printStackTrace();}
            }
        }
        return id;
    }

}
