/*
 * Turns MMS text parts into checked messages by pairing each one with the sender that MMSReceiver
 * stored. Once MMS permission has been marked requested, each notification compares the row count
 * of the MMS parts table with the static MmsPartQuery.partCount. When the count grows and a sender
 * with a timestamp is pending, the newest part's text and id are checked through MessageChecker,
 * posted to the SmsHandler and, if blocking is on, saved. The pending sender is cleared after a
 * message is posted, so each stored sender is paired with at most one part.
 */
package blocker.com.alterel.security.callblock.smsfirewall;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.controller.CallerLookup2;
import blocker.com.alterel.security.callblock.smsfirewall.check.CheckResult;
import blocker.com.alterel.security.callblock.smsfirewall.check.MessageChecker;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsRequest;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsMessage;
import blocker.com.alterel.security.callblock.smsfirewall.util.MmsPartQuery;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

import java.util.Date;

public class SmsInsertObserver extends ContentObserver {
    private static final String TAG = SmsInsertObserver.class.getName();
    private Context context;
    private SmsHandler handler;
    private ContentResolver resolver;

    public SmsInsertObserver(ContentResolver resolver, SmsHandler handler, Context context) {
        super(handler);
        this.resolver = resolver;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (AntiharassSettings.isMmsPermissionRequested()) {
            // The first notification goes only to MmsPartQuery.hasMmsParts and returns without
            // checking any part.
            if (MmsPartQuery.isFirstQuery()) {
                MmsPartQuery.hasMmsParts(this.context);
                return;
            }
            Cursor cursor = null;
            try {
                cursor = this.resolver.query(MmsPartQuery.mmsPartUri, MmsPartQuery.projection, null, null, "_id asc");
                int currentPartCount = cursor.getCount();
                // Only growth in the parts table counts as new content. Example: with partCount 4
                // and 5 rows now, the last row is read; with 4 or fewer, only partCount is updated
                // below.
                if (currentPartCount > MmsPartQuery.partCount) {
                    MmsPartQuery.partCount = currentPartCount;
                    // Both fields are filled by MMSReceiver. If the table grows but no sender is
                    // pending, the count is updated and nothing is checked.
                    if (!MmsPartQuery.lastData.isEmpty() && MmsPartQuery.lastTimestamp != 0) {
                        if (cursor != null) {
                            cursor.moveToLast();
                            String text = cursor.getString(cursor.getColumnIndex("text"));
                            int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            // A part with empty text or a non-positive id is skipped and the
                            // pending sender is kept, so a later part can still be paired with it.
                            if (text.isEmpty() || id <= 0) {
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
                            } else {
                                // The mapped number is written back into lastData, so the 106
                                // test, the check, the posted message and the record all use the
                                // mapped form.
                                MmsPartQuery.lastData = CallerLookup2.mapNumber(MmsPartQuery.lastData);
                                SmsMessage smsMessage = new SmsMessage();
                                smsMessage.setNumber(MmsPartQuery.lastData);
                                smsMessage.setContent(text);
                                Date date = new Date(MmsPartQuery.lastTimestamp);
                                // service numbers starting with 106 are skipped
                                if (!android.text.TextUtils.isEmpty(MmsPartQuery.lastData) ? MmsPartQuery.lastData.startsWith("106") : false) {
                                    // Returning here leaves lastData and lastTimestamp set.
                                    if (cursor != null) {
                                        try {
                                            cursor.close();
                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    }
                                    return;
                                }
                                // The part's _id stands in as the message id in both the request
                                // and the saved record.
                                SmsRequest smschecker = new SmsRequest(id, MmsPartQuery.lastData, text);
                                CheckResult checkResult = MessageChecker.getInstance().checkMessage(smschecker);
                                smsMessage.setLabel(checkResult);
                                Message imsg = this.handler.obtainMessage();
                                imsg.obj = smsMessage;
                                this.handler.sendMessage(imsg);
                                if (MessageChecker.isBlockEnabled()) {
                                    // This MMS path passes type 5, and the stored time is the
                                    // arrival time MMSReceiver recorded, not a value read from the
                                    // parts table.
                                    SmsRecordSaver.addToDb(this.context, MmsPartQuery.lastData, text, id, MmsPartQuery.lastTimestamp, 5, checkResult);
                                }
                                // After this, a further growth in parts without a new notification
                                // is counted but not checked.
                                MmsPartQuery.lastData = "";
                                MmsPartQuery.lastTimestamp = 0;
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
                        return;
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
                // A count that did not grow is stored anyway, so deleting parts lowers the
                // baseline and the next added part is detected as growth again.
                MmsPartQuery.partCount = currentPartCount;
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
    }
}
