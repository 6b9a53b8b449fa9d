/*
 * Backs the firewall screen for one caller. It finds the contact name for a number on a worker
 * thread, turns the user's mark on a view bean into SMS results, rule removals or cloud reports,
 * and reports whether the mark changed. setBean keeps a copy of a bean as the baseline that
 * reportChange compares against, so setBean has to come before reportChange or nothing is
 * reported. startLookup and stopLookup share workerThread, the cancelled flag and the handler: one
 * lookup runs at a time, and a name that is found is left in contactName while message 0 goes to
 * the handler. The static helpers pick a display mark from a bean's tags and map category labels
 * to indexes.
 */
package blocker.com.alterel.security.callblock.ui.telfirewall;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.config.CallRules;
import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleStore;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallerInfo2;
import blocker.com.alterel.security.callblock.telfirewall.check.CallCheckManager;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

public final class CallFirewallManager {

    /**
     * Created in the constructor; blockCall's SMS branch records a result only when this is
     * non-null.
     */
    private BlacklistStore callBlockDb = null;
    private TelFirewallViewBean lastBean = null;

    public CallFirewallManager(Context context) {
        callBlockDb = new BlacklistStore(context);
    }

    private Thread workerThread = null;
    /**
     * Read only once, at the start of the worker's run, before the contacts query.
     */
    boolean cancelled = false;

    public final void stopLookup() {
        // Clearing workerThread is what lets the next startLookup start a new thread.
        if (workerThread != null) {
            cancelled = true;
            workerThread.interrupt();
            workerThread = null;
        }
    }

    /**
     * save original datas
     */
    public final void setBean(TelFirewallViewBean bean) {
        // A copy, so later edits to the caller's bean don't move the baseline that reportChange
        // compares with.
        lastBean = bean.copy();
    }

    /**
     * Sends the bean's display mark as the name, its number, and its home location as the tag to
     * CallCheckManager.reportToCloud.
     */
    public static void addToCallBlock(TelFirewallViewBean bean) {
        CallerInfo2 ci = new CallerInfo2();
        ci.name = getDisplayNumber(bean);
        ci.number = bean.getNumber();
        ci.tag = bean.getHome();
        CallCheckManager.getInstance();
        CallCheckManager.reportToCloud(ci);
    }

    public final void blockCall(TelFirewallViewBean bean, boolean isSms,
            boolean isBlocked) {
        // For SMS the choice goes into the current SMS session's RuleStore as a CallInfo with
        // status 1 when blocked and 0 otherwise; nothing is recorded when the session has no
        // result.
        if (isSms) {
            CallInfo callback = new CallInfo();
            callback.markText = getDisplayNumber(bean);
            callback.phoneNumber = bean.getNumber();
            callback.status = isBlocked ? 1 : 0;

            if (callBlockDb != null) {
                RuleStore result = SmsSessionState.obtain().getResult();
                if (result != null)
                    result.addCallback(callback);
            }
        } else {
            // For calls the number and its display mark go to CallRules.removeRule; isBlocked is
            // not read on this path.
            blocker.com.alterel.security.callblock.lookup.CallerInfo2 ci = new blocker.com.alterel.security.callblock.lookup.CallerInfo2();
            ci.formatted = getDisplayNumber(bean);
            ci.number = bean.getNumber();

            CallRules.removeRule(
                    AntiharassApplication.getContext(), ci);
        }
    }

    public final void reportChange(TelFirewallViewBean bean) {
        if (lastBean == null)
            return;

        // Type 1 means the display mark is the same as in the saved bean, type 2 that it differs.
        // A baseline user tag A against a current B gives 2. Two beans with no tags both resolve
        // to "", which also gives 1.
        byte type = 2;
        String currentDisplayNumber = getDisplayNumber(bean);
        String orignalDisplayNumber = getDisplayNumber(lastBean);
        if (orignalDisplayNumber != null
                && orignalDisplayNumber.equals(currentDisplayNumber)) {
            type = 1;
        }

        TelFirewallStats.reportMarkChange(type,
                getDisplayNumber(bean), bean.getNumber());
    }

    Handler handler = null;
    String lookupNumber = "";
    public String contactName = "";

    public final void startLookup(Handler handler, String incomingNumber) {
        // While workerThread is set, even after its run has ended, further calls do nothing; only
        // stopLookup clears it.
        if (workerThread == null) {
            // The first handler given is kept, and later ones are ignored.
            if (this.handler == null)
                this.handler = handler;

            if (TextUtils.isEmpty(incomingNumber))
                return;

            lookupNumber = incomingNumber;
            // Looks up the contact name for the number off the calling thread
            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (CallFirewallManager.this.handler == null || cancelled == true)
                        return;

                    boolean hasContact = false;
                    Context context = AntiharassApplication.getContext();
                    // Matches contact phone rows whose DATA1 equals the number exactly, so a
                    // number stored in another format won't match.
                    Cursor cursor = context.getContentResolver().query(
                            Phone.CONTENT_URI,
                            null,
                            Data.DATA1 + "=?",
                            new String[] {lookupNumber}, null);
                    if (cursor != null) {
                        hasContact = true;
                        // Only the first matching row's display name is taken.
                        if (cursor.moveToNext()) {
                            contactName = cursor.getString(cursor
                                    .getColumnIndex(Phone.DISPLAY_NAME));
                        }
                        cursor.close();
                    }

                    // Message 0 is sent only when a non-empty name was found; the receiver reads
                    // the name from the public contactName field.
                    if (hasContact && !TextUtils.isEmpty(contactName)) {
                        Message msg = new Message();
                        msg.what = 0;
                        CallFirewallManager.this.handler.sendMessage(msg);
                    }
                }
            });
            workerThread.start();
        }
    }

    /**
     * Precedence is user tag, then cloud tag, then local tag: an empty user tag and a cloud tag X
     * give X. A null bean or one with no tag gives the empty string.
     */
    public static String getDisplayNumber(TelFirewallViewBean bean) {
        if (bean == null)
            return "";

        String name = "";
        if (!TextUtils.isEmpty(bean.getUserTagName())) {
            name = bean.getUserTagName();
        } else if (!TextUtils.isEmpty(bean.getCloudTagName())) {
            name = bean.getCloudTagName();
        } else if (!TextUtils.isEmpty(bean.getLocalTagName())) {
            name = bean.getLocalTagName();
        }
        return name;
    }

    private static String categoryLabel1 = "广告推销";
    private static String categoryLabel2 = "快递送餐";
    private static String categoryLabel3 = "骚扰电话";
    private static String categoryLabel4 = "诈骗电话";
    private static String categoryLabel5 = "出租车";
    private static String categoryLabel6 = "房产中介";

    /**
     * Maps the six fixed labels to 0 to 5 in their declared order by exact match; any other text,
     * null or empty gives -1.
     */
    public static int getCategoryIndex(String category) {
        if (TextUtils.isEmpty(category))
            return -1;

        int result = -1;
        if (category.equals(categoryLabel1)) {
            result = 0;
        } else if (category.equals(categoryLabel2)) {
            result = 1;
        } else if (category.equals(categoryLabel3)) {
            result = 2;
        } else if (category.equals(categoryLabel4)) {
            result = 3;
        } else if (category.equals(categoryLabel5)) {
            result = 4;
        } else if (category.equals(categoryLabel6)) {
            result = 5;
        }
        return result;
    }

    /**
     * Like getDisplayNumber but without the user tag: the cloud tag wins over the local one.
     */
    public static String getNameOrHome(TelFirewallViewBean bean) {
        if (bean == null)
            return "";

        String name = "";
        if (!TextUtils.isEmpty(bean.getCloudTagName())) {
            name = bean.getCloudTagName();
        } else if (!TextUtils.isEmpty(bean.getLocalTagName())) {
            name = bean.getLocalTagName();
        }
        return name;
    }
}
