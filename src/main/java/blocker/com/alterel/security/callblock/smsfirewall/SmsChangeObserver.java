/*
 * Reacts to changes in the system SMS store by running two independent passes on each
 * notification. The first pass runs when the host feature for code 14 is connected. It reads the
 * newest SMS and, if its body matches the text last saved as a family send, clears that saved text
 * and reports the send. The second pass runs once SMS permission has been marked requested. It
 * compares the inbox row count with the static SmsPermissionChecker.lastCount to spot a new
 * arrival, checks that arrival through MessageChecker, posts the result to the SmsHandler and,
 * when blocking is on, stores a record. Each pass closes its cursor on both normal and exceptional
 * exits.
 */
package blocker.com.alterel.security.callblock.smsfirewall;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.check.CheckResult;
import blocker.com.alterel.security.callblock.smsfirewall.check.MessageChecker;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsRequest;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsMessage;
import blocker.com.alterel.security.callblock.smsfirewall.util.SmsPermissionChecker;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.family.report.FamilyActionCodes;

import java.util.Date;

public final class SmsChangeObserver extends ContentObserver {
    private Context context;
    private SmsHandler handler;
    private ContentResolver resolver;

    /**
     * The handler is also passed to ContentObserver as its callback Handler, so onChange runs on
     * that handler's looper, the same thread that later handles the posted SmsMessage.
     */
    public SmsChangeObserver(ContentResolver resolver, SmsHandler handler, Context context) {
        super(handler);
        this.resolver = resolver;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (AntiharassHostApi.isFeatureWithFallback() && AntiharassHostApi.isHostConnectedFor(14)) {
            Cursor cursor = null;
            try {
                // Sorting by _id ascending puts the newest row last, which is why moveToLast reads
                // the latest message.
                cursor = this.resolver.query(SmsPermissionChecker.smsUri, SmsPermissionChecker.projection, null, null, "_id asc");
                if (cursor != null) {
                    cursor.moveToLast();
                    String text = cursor.getString(cursor.getColumnIndex("body"));
                    String lastSmsBody = AntiharassSettings.getLastFamilySendSms();
                    // Clearing the stored body right after a match means the same sent text is
                    // reported once, even if later notifications still see it as the newest row.
                    if (!TextUtils.isEmpty(lastSmsBody) && lastSmsBody.equals(text)) {
                        AntiharassSettings.setLastFamilySendSms("");
                        FamilyActionCodes.reportAction(FamilyActionCodes.familySmsSent);
                    }
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
            } catch (Throwable t) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
                throw t;
            }
        }
        AntiharassLogger.logDebug("SMS-log", "SmsDBChaneObserver \u6536\u5230\u7cfb\u7edf\u6570\u636e\u5e93\u5e7f\u64ad \u662f\u5426\u7533\u8bf7\u8fc7\u6743\u9650\uff1a" + AntiharassSettings.isSmsPermissionRequested());
        if (AntiharassSettings.isSmsPermissionRequested()) {
            Cursor cursor = null;
            try {
                String body;
                String mapStrByCallerInfo;
                int id;
                cursor = this.resolver.query(SmsPermissionChecker.inboxUri, SmsPermissionChecker.projection, null, null, "_id asc");
                // lastCount is a static field, so it carries the count seen by the previous
                // onChange call into this one.
                int count = cursor.getCount();
                AntiharassLogger.logDebug("SMS-log", "SmsDBChaneObserver \u77ed\u4fe1\u603b\u6570\uff1a" + count + ", \u4e0a\u4e00\u6b21\u8bb0\u5f55\u7684\u77ed\u4fe1\u603b\u6570\uff1a" + SmsPermissionChecker.lastCount);
                // Only growth counts as an arrival. Example: with lastCount 10 and 11 rows now,
                // the last row is checked; with 10 rows or fewer, nothing is checked.
                if (count > SmsPermissionChecker.lastCount) {
                    SmsPermissionChecker.lastCount = count;
                    if (cursor != null) {
                        cursor.moveToLast();
                        // The date column is compared against currentTimeMillis. Example: a
                        // difference of 45000 is checked, while 61000 is dropped; lastCount has
                        // already advanced either way, so that row is not revisited.
                        long time = Long.parseLong(cursor.getString(cursor.getColumnIndex("date")));
                        // only messages received within the last minute are checked
                        if (System.currentTimeMillis() - time <= 60000) {
                            String number = cursor.getString(cursor.getColumnIndex("address"));
                            body = cursor.getString(cursor.getColumnIndex("body"));
                            // The checker, the handler and the stored record all get the formatted
                            // text rather than the raw body; an empty formatted result skips the
                            // message.
                            mapStrByCallerInfo = SmsBodyFormatter.format(body);
                            id = cursor.getInt(cursor.getColumnIndex("_id"));
                            if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(mapStrByCallerInfo)) {
                                SmsMessage smsMessage = new SmsMessage();
                                smsMessage.setNumber(number);
                                smsMessage.setContent(mapStrByCallerInfo);
                                new Date(time);
                                // The check runs here, before posting, so SmsHandler receives the
                                // CheckResult already set as the SmsMessage label.
                                CheckResult checkResult = MessageChecker.getInstance().checkMessage(new SmsRequest(id, number, mapStrByCallerInfo));
                                smsMessage.setLabel(checkResult);
                                Message imsg = this.handler.obtainMessage();
                                imsg.obj = smsMessage;
                                this.handler.sendMessage(imsg);
                                if (MessageChecker.isBlockEnabled()) {
                                    // This path passes record type 3; SmsHandler passes 4 and
                                    // SmsInsertObserver 5 for their own saves.
                                    SmsRecordSaver.addToDb(this.context, number, mapStrByCallerInfo, id, time, 3, checkResult);
                                }
                                AntiharassLogger.logDebug("SMS-log", "SmsDBChaneObserver\u521a\u6536\u5230\u7684\u77ed\u4fe1\uff1atime\uff1a" + time + " body\uff1a" + mapStrByCallerInfo);
                            }
                        }
                        if (cursor != null) {
                            try {
                                cursor.close();
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    } else if (cursor != null) {
                        try {
                            cursor.close();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                }
                // A count that did not grow is still stored, so deletions lower the baseline.
                // Example: 10 drops to 9 after a deletion, and the next arrival at 10 is then
                // treated as new.
                SmsPermissionChecker.lastCount = count;
                if (cursor != null) {
                    try {
                        cursor.close();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    try {
                        cursor.close();
                        return;
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            } catch (Throwable t) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
                throw t;
            }
        }
    }
}
