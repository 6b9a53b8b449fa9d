/*
 * Reads and writes the user's blocking rules through a content provider, keyed by normalized phone
 * number or, when the number is empty, by name. A separate table holds unsubscribe rules keyed by
 * name. Saving inserts a new rule or updates the existing one, and deleting tries several
 * formatted forms of the number until one removes a row; both then copy the blocked state onto the
 * matching call-log entry. Every lookup first runs the one-time provider acquisition, and several
 * methods rewrite the caller's CallInfo.phoneNumber to its normalized form as a side effect.
 */
package blocker.ks.cm.antivirus.antiharass.blacklist;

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
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.config.CallerLocationUtil;
import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.smsfirewall.util.VerificationCodeParser;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.callinfo.StringPair;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.provider.UserRulesContract;
import blocker.ks.cm.antivirus.provider.UserUnsubscribeRulesContract;

import java.util.ArrayList;
import java.util.List;

public final class BlacklistStore {
    /**
     * Shared by all instances; filled at most once by acquireProvider and guarded by lock together
     * with initialized.
     */
    private static ContentProviderClient providerClient = null;
    private static boolean initialized = false;
    private static Object lock = new Object();
    private ContentResolver resolver;

    public BlacklistStore(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Only the first call across all instances acquires a client, because initialized is set
     * before the acquire and never reset; a later call with a different Uri, such as the
     * unsubscribe-rules Uri from hasRule, does nothing, and a null client is not retried.
     */
    private static void acquireProvider(Uri contentUri) {

        synchronized (lock) {

            if (!initialized) {

                initialized = true;

                BlacklistStore.providerClient = AntiharassApplication.getContext().getContentResolver().acquireContentProviderClient(contentUri);

                if (BlacklistStore.providerClient != null)
                    BlacklistStore.providerClient.hashCode();

            }
        }
    }

    /**
     * Sets isBlocked on the first call-log entry found for the number and saves it in the
     * background. The number is parsed against the current country code; if parsing fails, both
     * formatted forms stay null and only the raw lookup runs. The E.164 form is looked up without
     * its plus sign, so +14155550123 becomes 14155550123, and removing spaces from the national
     * form turns (415) 555-0123 into (415)555-0123.
     */
    private static void setIntercept(String number, boolean intercept) {
        String currentCountryCode = CallerLocationUtil.getCurrentCountryCode().toUpperCase();
        PhoneNumberUtil numberUtil = PhoneNumberUtil.getInstance();

        String e164PhoneNumber = null;
        String nationalFormatNumber = null;

        try {

            PhoneNumber parsedNumber = numberUtil.parse(number, currentCountryCode);
            e164PhoneNumber = numberUtil.format(parsedNumber, PhoneNumberFormat.E164);
            nationalFormatNumber = numberUtil.format(parsedNumber, PhoneNumberFormat.NATIONAL)
                    .replace("NATIONAL:", "")
                    .replace(" ", "");

        } catch (NumberParseException parseEx) {
        } catch (Exception ex) {
        }

        // Try the raw number first, then the E.164 form, then the national form
        CallLogDataStore.getInstance();
        CallItemInfo callItemInfo = CallLogDataStore.getCallByNumber(number);
        if (callItemInfo != null) {

            callItemInfo.isBlocked = intercept;
            callItemInfo.saveInBackground();

        } else if (e164PhoneNumber != null) {

            CallLogDataStore.getInstance();
            callItemInfo = CallLogDataStore.getCallByNumber(e164PhoneNumber.replace("+", ""));
            if (callItemInfo != null) {

                callItemInfo.isBlocked = intercept;
                callItemInfo.saveInBackground();
            }

        }
        // Reached after the first two lookups; the national form is tried only when neither of
        // them found an entry.
        if (callItemInfo == null && nationalFormatNumber != null) {

            CallLogDataStore.getInstance();
            callItemInfo = CallLogDataStore.getCallByNumber(nationalFormatNumber);
            if (callItemInfo != null) {

                callItemInfo.isBlocked = intercept;
                callItemInfo.saveInBackground();
            }
        }
    }

    /**
     * Returns true when at least one rule row matches; a null cursor, zero rows or a query
     * exception all give false. A non-empty phoneNumber is normalized and written back into
     * blockedInfo before matching on matcher_number; otherwise the rule is matched on name using
     * markText.
     */
    public final synchronized boolean exists(CallInfo blockedInfo) {
        boolean exists = false;
        Cursor cursor = null;

        acquireProvider(UserRulesContract.contentUri);

        String selectionQuery;
        String[] selectionArgs = new String[1];

        if (!TextUtils.isEmpty(blockedInfo.phoneNumber)) {

            blockedInfo.phoneNumber = VerificationCodeParser.normalizeNumber(blockedInfo.phoneNumber);
            selectionQuery = "matcher_number=?";
            selectionArgs[0] = blockedInfo.phoneNumber;
        } else {

            selectionQuery = "name=?";
            selectionArgs[0] = blockedInfo.markText;
        }

        try {
            cursor = this.resolver.query(UserRulesContract.contentUri, null, selectionQuery, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            } else
                exists = false;
        } catch (Exception ex) {
            exists = false;
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
        }

        return exists;
    }

    /**
     * Looks up the unsubscribe-rules table by rules_name equal to currentRule.first; an empty
     * first returns false without querying, and any Throwable from the query is printed and yields
     * false.
     */
    public final boolean hasRule(StringPair currentRule) {
        boolean hasCurrentRule = false;

        acquireProvider(UserUnsubscribeRulesContract.contentUri);

        if (!TextUtils.isEmpty(currentRule.first)) {

            Cursor cursor = null;
            try {

                String[] selectionArgs = new String[1];
                selectionArgs[0] = currentRule.first;
                cursor = resolver.query(UserUnsubscribeRulesContract.contentUri, null, "rules_name=?", selectionArgs, null);

                hasCurrentRule = cursor != null && cursor.getCount() > 0;

            } catch (Throwable ex) {
                hasCurrentRule = false;
                ex.printStackTrace();
            } finally {

                if (cursor != null)
                    try {
                        cursor.close();
                    } catch (Exception ex) {
                    }
            }
        } else {
            hasCurrentRule = false;
        }
        return hasCurrentRule;
    }

    /**
     * Returns the name column of the first rule whose matcher_number equals the normalized number,
     * or an empty string when the cursor is null, has no rows, or the query throws; unlike exists,
     * the argument itself is not changed.
     */
    public final synchronized String getNameByNumber(String number) {
        Cursor cursor = null;
        String name = "";

        String normalizedNumber = VerificationCodeParser.normalizeNumber(number);

        acquireProvider(UserRulesContract.contentUri);

        String[] selectionArgs = new String[1];
        selectionArgs[0] = normalizedNumber;
        try {
            cursor = resolver.query(UserRulesContract.contentUri, null, "matcher_number=?", selectionArgs, null);
            if (cursor == null) {

                name = "";
            } else if (cursor.moveToNext()) {

                name = cursor.getString(cursor.getColumnIndex("name"));
            } else {

                name = "";
            }
        } catch (Exception ex) {
            name = "";
            ex.printStackTrace();
        } finally {

            if (cursor != null) {

                try {
                    cursor.close();
                } catch (Exception ex) {
                }

            }
        }
        return name;
    }

    /**
     * Returns the intercept_sms value of the first matching rule, matched the same way as exists,
     * including normalizing interceptInfo.phoneNumber in place. No match or a null cursor gives
     * -1, and an exception also leaves -1; the finally block closes the cursor even on the early
     * returns.
     */
    public final int getInterceptSms(CallInfo interceptInfo) {
        int interceptSms = -1;
        Cursor cursor = null;

        acquireProvider(UserRulesContract.contentUri);

        String selectionQuery;
        String[] selectionArgs = new String[1];

        if (!TextUtils.isEmpty(interceptInfo.phoneNumber)) {

            interceptInfo.phoneNumber = VerificationCodeParser.normalizeNumber(interceptInfo.phoneNumber);
            selectionQuery = "matcher_number=?";
            selectionArgs[0] = interceptInfo.phoneNumber;

        } else {

            selectionQuery = "name=?";
            selectionArgs[0] = interceptInfo.markText;
        }

        try {
            cursor = this.resolver.query(UserRulesContract.contentUri, null, selectionQuery, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {

                int columnIndex = cursor.getColumnIndex("intercept_sms");
                if (cursor.moveToFirst()) {

                    interceptSms = cursor.getInt(columnIndex);
                    return interceptSms;
                }

            } else {

                return -1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
        }

        return interceptSms;
    }

    /**
     * Same lookup as getInterceptSms but reads the intercept_phone column; -1 again means no rule
     * was found or the query failed.
     */
    public final int getInterceptPhone(CallInfo interceptInfo) {
        int interceptPhone = -1;
        Cursor cursor = null;

        acquireProvider(UserRulesContract.contentUri);

        String selectionQuery;
        String[] selectionArgs = new String[1];

        if (!TextUtils.isEmpty(interceptInfo.phoneNumber)) {

            interceptInfo.phoneNumber = VerificationCodeParser.normalizeNumber(interceptInfo.phoneNumber);
            selectionQuery = "matcher_number=?";
            selectionArgs[0] = interceptInfo.phoneNumber;
        } else {

            selectionQuery = "name=?";
            selectionArgs[0] = interceptInfo.markText;
        }

        try {
            cursor = this.resolver.query(UserRulesContract.contentUri, null, selectionQuery, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {

                int columnIndex = cursor.getColumnIndex("intercept_phone");
                if (cursor.moveToFirst()) {

                    interceptPhone = cursor.getInt(columnIndex);
                    return interceptPhone;
                }

            } else {

                return -1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
        }

        return interceptPhone;
    }

    /**
     * Holds the instance lock and delegates to save, which either updates an existing rule or
     * inserts a new one.
     */
    public final synchronized boolean add(CallInfo blockInfo) {

        return save(blockInfo);
    }

    /**
     * An existing rule of the same name counts as success without writing. Otherwise every +86 is
     * removed from the number, so +86123456 is stored as 123456, and the pair is inserted; any
     * insert failure is swallowed and reported as false.
     */
    public final synchronized boolean addRule(StringPair ruleToAdd) {
        String ruleNumber;
        if (hasRule(ruleToAdd)) {
            return true;
        } else {

            ruleNumber = ruleToAdd.second.replace("+86", "");
            ContentValues values = new ContentValues(2);
            values.put("rules_number", ruleNumber);
            values.put("rules_name", ruleToAdd.first);

            Uri insertedUri = null;
            try {
                if (!TextUtils.isEmpty("rules_name"))
                    insertedUri = this.resolver.insert(UserUnsubscribeRulesContract.contentUri, values);
            } catch (Throwable ex) {
            }

            return insertedUri != null;
        }
    }

    public final synchronized boolean remove(CallInfo blockInfo) {

        return delete(blockInfo);
    }

    /**
     * Updates the rule rows matched by phone number or, if that is empty, by name, returning true
     * when at least one row changed. Only a non-empty markText or tagText is written. The flags
     * choose which intercept columns are written; a status or type of -1 is stored as 1, so status
     * -1 writes intercept_sms 1 while status 0 writes 0.
     */
    public final boolean update(CallInfo blockInfo, boolean isPhone, boolean isSms) {
        String selectionQuery;
        String[] selectionArgs = new String[1];
        if (!TextUtils.isEmpty(blockInfo.phoneNumber)) {

            blockInfo.phoneNumber = VerificationCodeParser.normalizeNumber(blockInfo.phoneNumber);
            selectionQuery = "matcher_number=?";
            selectionArgs[0] = blockInfo.phoneNumber;
        } else {

            selectionQuery = "name=?";
            selectionArgs[0] = blockInfo.markText;
        }
        ContentValues values = new ContentValues(4);
        if (!TextUtils.isEmpty(blockInfo.markText)) {

            values.put("name", blockInfo.markText);
        }
        if (!TextUtils.isEmpty(blockInfo.tagText)) {

            values.put("matcher_from", blockInfo.tagText);
        }
        if (isSms) {

            values.put("intercept_sms", Integer.valueOf(blockInfo.status == -1 ? 1 : blockInfo.status));
        }
        if (isPhone) {

            values.put("intercept_phone", Integer.valueOf(blockInfo.type == -1 ? 1 : blockInfo.type));
        }
        int result = 0;
        try {
            result = this.resolver.update(UserRulesContract.contentUri, values, selectionQuery, selectionArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result > 0;
    }

    /**
     * exists normalizes blockInfo.phoneNumber first, so an insert stores the normalized number,
     * and an existing rule is updated in both intercept columns instead of being inserted again.
     */
    private synchronized boolean save(CallInfo blockInfo) {

        if (exists(blockInfo))
            return update(blockInfo, true, true);

        ContentValues values = new ContentValues(5);
        values.put("matcher_number", blockInfo.phoneNumber);
        values.put("name", blockInfo.markText);
        values.put("matcher_from", blockInfo.tagText);

        // A type of -1 leaves defaultMode at 1 and omits intercept_phone from the insert;
        // otherwise type is both stored and used. For example, type 2 gives defaultMode 2, so
        // setIntercept below marks the call-log entry as not blocked.
        int defaultMode = 1;
        if (blockInfo.status != -1)
            values.put("intercept_sms", Integer.valueOf(blockInfo.status));

        if (blockInfo.type != -1) {

            defaultMode = blockInfo.type;
            values.put("intercept_phone", Integer.valueOf(defaultMode));
        }
        Uri insertedUri = null;
        // A rule with an empty phone number is never inserted, so a new name-only entry returns
        // false.
        if (!TextUtils.isEmpty(blockInfo.phoneNumber)) {

            try {

                insertedUri = this.resolver.insert(UserRulesContract.contentUri, values);

            } catch (Throwable ex) {
            }
            // Runs even when the insert threw, copying the intercept mode onto the call log:
            // blocked only when defaultMode is 1.
            if (!TextUtils.isEmpty(blockInfo.phoneNumber))
                setIntercept(blockInfo.phoneNumber, defaultMode == 1);
        }
        return insertedUri != null;
    }


    /**
     * Returns true when any of up to four delete attempts removed a row. The number is normalized
     * in place and parsed against the current country code. The attempts use, in order, the
     * normalized number, the E.164 form, the E.164 form with +86 removed, and the national form,
     * each only while the earlier ones deleted nothing.
     */
    private synchronized boolean delete(CallInfo blockInfo) {
        boolean pcVisible = true;

        blockInfo.phoneNumber = VerificationCodeParser.normalizeNumber(blockInfo.phoneNumber);

        String currentCountryCode = CallerLocationUtil.getCurrentCountryCode().toUpperCase();
        PhoneNumberUtil numberUtil = PhoneNumberUtil.getInstance();

        String e164PhoneNumber = null;
        String nationalFormat = null;

        try {

            PhoneNumber parsedNumber = numberUtil.parse(blockInfo.phoneNumber, currentCountryCode);
            e164PhoneNumber = numberUtil.format(parsedNumber, PhoneNumberFormat.E164);
            nationalFormat = numberUtil.format(parsedNumber, PhoneNumberFormat.NATIONAL)
                    .replace("NATIONAL:", "")
                    .replace(" ", "");

        } catch (NumberParseException parseEx) {
        } catch (Exception ex) {
        }


        // Holds the row count of the most recent delete; zero after all attempts, or after an
        // exception before the first delete completes, makes the method return false.
        int deletionTriesRemaining = 0;
        try {

            String argQuery = "matcher_number=?";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = blockInfo.phoneNumber;
            deletionTriesRemaining = this.resolver.delete(UserRulesContract.contentUri, argQuery, selectionArgs);

            if (deletionTriesRemaining == 0 && e164PhoneNumber != null) {

                String[] selectionArgs2 = new String[1];
                selectionArgs2[0] = e164PhoneNumber;
                deletionTriesRemaining = this.resolver.delete(UserRulesContract.contentUri, argQuery, selectionArgs2);
            }

            if (deletionTriesRemaining == 0 && e164PhoneNumber != null) {

                String[] selectionArgs2 = new String[1];
                // For +8613812345678 this tries 13812345678; for numbers without that prefix it
                // repeats the previous attempt.
                selectionArgs2[0] = e164PhoneNumber.replace("+86", "");
                deletionTriesRemaining = this.resolver.delete(UserRulesContract.contentUri, argQuery, selectionArgs2);
            }

            if (deletionTriesRemaining == 0 && nationalFormat != null) {

                String[] selectionArgs2 = new String[1];
                selectionArgs2[0] = nationalFormat;
                deletionTriesRemaining = this.resolver.delete(UserRulesContract.contentUri, argQuery, selectionArgs2);
            }

            // The call-log entry is unmarked whether or not any rule row was deleted, but this is
            // skipped if a delete threw first.
            if (!TextUtils.isEmpty(blockInfo.phoneNumber)) {

                setIntercept(blockInfo.phoneNumber, false);
            }
        } catch (Throwable t) {

        }
        if (deletionTriesRemaining == 0)
            pcVisible = false;


        return pcVisible;
    }

    /**
     * Returns every rule as a CallInfo in cursor order, with status and type read from
     * intercept_sms and intercept_phone. A null resolver, a null or empty cursor, or any Throwable
     * gives null rather than an empty list.
     */
    public final synchronized List<CallInfo> loadAll() {
        Cursor cursor = null;

        if (this.resolver == null) {
            return null;
        }

        acquireProvider(UserRulesContract.contentUri);
        try {
            cursor = this.resolver.query(UserRulesContract.contentUri, null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) return null;

            ArrayList<CallInfo> cursorLoadAll = new ArrayList<>();

            int phoneNumberCol = cursor.getColumnIndex("matcher_number");
            int nameCol = cursor.getColumnIndex("name");
            int fromCol = cursor.getColumnIndex("matcher_from");
            int interceptSmsCol = cursor.getColumnIndex("intercept_sms");
            int interceptPhoneCol = cursor.getColumnIndex("intercept_phone");

            CallInfo callInfo;
            // The for-loop update adds each filled CallInfo after its body, so exactly one entry
            // is added per row.
            for (; cursor.moveToNext(); cursorLoadAll.add(callInfo)) {

                callInfo = new CallInfo();
                callInfo.phoneNumber = cursor.getString(phoneNumberCol);
                callInfo.markText = cursor.getString(nameCol);
                callInfo.tagText = cursor.getString(fromCol);
                callInfo.status = cursor.getInt(interceptSmsCol);
                callInfo.type = cursor.getInt(interceptPhoneCol);
            }
            return cursorLoadAll;
        } catch (Throwable ex) {

        } finally {

            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
        }

        return null;
    }
}
