package blocker.antivirus.antiharass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.ui.telfirewall.TelFirewallViewBean;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.NumberStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockDialogs;
import blocker.ks.cm.antivirus.hold.Hold1Activity;

import com.alterel.security_cn.cluster.loader.PluginHost;
import com.cms.plugin.antiharass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testsupport.SharedSetup;

/**
 * Interception records: the main screen counts what the record store holds, a blocked SMS
 * taken back from the SMS tab is in the inbox again, and a blocked caller unblocked on the call
 * detail screen is off the blacklist. The main screen's fraud-check tool is named for the page it
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class InterceptionRecordsTest {

    /**
     * The system SMS store, which Robolectric lacks: rows kept in memory, _id given on insert, and
     * observers told of each new row.
     */
    public static class InboxProvider extends SharedSetup.ReadOnlyProvider {
        static final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = {"_id", "address", "person", "body", "date", "type", "thread_id"};
            MatrixCursor cursor = new MatrixCursor(columns);
            synchronized (rows) {
                for (ContentValues row : rows) {
                    if ("_id=?".equals(selection) && !row.getAsString("_id").equals(args[0])) {
                        continue;
                    }
                    cursor.addRow(new Object[]{row.get("_id"), row.get("address"), null, row.get("body"),
                            row.get("date"), row.get("type"), 1});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row;
            synchronized (rows) {
                ContentValues stored = new ContentValues(values);
                stored.put("_id", rows.size() + 1);
                rows.add(stored);
                row = Uri.withAppendedPath(Uri.parse("content://sms"), String.valueOf(rows.size()));
            }
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }
    }

    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static SmsRecord blockedSms(int sysId, String number, String content) {
        SmsRecord record = new SmsRecord();
        record.sysId = sysId;
        record.number = number;
        record.content = content;
        record.time = "2026-12-16 10:0" + sysId;
        record.notBlocked = 1;
        return record;
    }

    /** A blocked call that the user had marked (the main screen counts marked numbers). */
    private static CallItemInfo blockedCall(String number, long time) {
        return new CallItemInfo(number, "", 1, "骚扰电话", "", time, 1, 0, 0, 1, true, 0, 0, 0);
    }

    /** The digits a cell's rolling counter shows. */
    private static String counter(Activity activity, int cellId) {
        ViewGroup roll = (ViewGroup) activity.findViewById(cellId).findViewById(R.id.qw);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < roll.getChildCount(); i++) {
            View child = roll.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                text.append(((TextView) child).getText());
            }
        }
        return text.toString();
    }

    @Test
    public void mainScreenShowsTheCountsOfStoredRecords() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<SmsRecord> sms = new ArrayList<SmsRecord>();
        sms.add(blockedSms(1, "10690000001", "【某贷】无抵押秒到账，回T退订"));
        sms.add(blockedSms(2, "10690000002", "恭喜中奖，请点链接领取"));
        SmsRuleStore.restoreRules(app, sms, 0);
        long now = System.currentTimeMillis();
        CallLogDataStore.insertCall(blockedCall("13800000001", now - 3000));
        CallLogDataStore.insertCall(blockedCall("13800000002", now - 2000));
        CallLogDataStore.insertCall(blockedCall("13800000003", now - 1000));

        Activity main = Robolectric.buildActivity(AntiharassActivity.class,
                new Intent("ks.cm.antivirus.antiharass.ui.AntiharassActivity").putExtra("come_from", 9)).setup().get();
        for (int i = 0; i < 100 && !("2".equals(counter(main, R.id.nb)) && "3".equals(counter(main, R.id.nc))); i++) {
            idle(200);
        }
        assertEquals("2", counter(main, R.id.nb));
        assertEquals("3", counter(main, R.id.nc));
    }

    @Test
    public void fraudCheckToolIsNamedForThePageItOpens() throws Exception {
        Activity main = Robolectric.buildActivity(AntiharassActivity.class,
                new Intent("ks.cm.antivirus.antiharass.ui.AntiharassActivity").putExtra("come_from", 9)).setup().get();
        idle(200);
        ViewGroup tools = (ViewGroup) main.findViewById(R.id.n7);
        View tool = tools.getChildAt(tools.getChildCount() - 1);
        assertEquals("诈骗识别", ((TextView) tool.findViewById(R.id.n9)).getText().toString());
        assertEquals("识", ((TextView) tool.findViewById(R.id.n8)).getText().toString());
        tool.performClick();
        assertEquals(Hold1Activity.FRAGMENT_FRAUD_IDENTIFY_TAG, shadowOf(main).getNextStartedActivity()
                .getStringExtra(Hold1Activity.KEY_TO_LOAD_WHICH_FRAGMENT));
    }

    @Test
    public void smsTakenBackFromTheSmsTabIsInTheInboxAgain() throws Exception {
        Robolectric.setupContentProvider(InboxProvider.class, "sms");
        Context app = RuntimeEnvironment.getApplication();
        List<SmsRecord> sms = new ArrayList<SmsRecord>();
        sms.add(blockedSms(7, "10690000007", "您的快递已到，请凭取件码领取"));
        SmsRuleStore.restoreRules(app, sms, 0);

        Intent smsTab = new Intent()
                .putExtra(Hold1Activity.KEY_TO_LOAD_WHICH_FRAGMENT, Hold1Activity.FRAGMENT_ANTI_HARASS_TAG)
                .putExtra(Hold1Activity.KEY_TO_LOAD_WHICH_TAB_PAGE, Hold1Activity.TABS_PAGE_RUBBISH_SMS);
        Activity hold = Robolectric.buildActivity(Hold1Activity.class, smsTab).setup().get();
        ListView list = null;
        for (int i = 0; i < 50 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            idle(200);
            list = (ListView) hold.findViewById(R.id.gj);
        }
        assertNotNull(list);
        // The tab's statistics keep the source of its entry (7 for the default one).
        File reports = new File(app.getFilesDir(), "support_reports.txt");
        assertTrue(new String(java.nio.file.Files.readAllBytes(reports.toPath()), "UTF-8")
                .contains("cmsecurity_cn_permission_guide\tfunction_type=1&source=7&"));
        SmsRecord shown = (SmsRecord) list.getAdapter().getItem(0);
        assertEquals("10690000007", shown.number);

        // What the tab's take-back action does with the row it shows.
        SmsBlockDialogs.saveBlockedSms(shown);
        for (int i = 0; i < 50 && InboxProvider.rows.isEmpty(); i++) {
            idle(100);
        }
        assertEquals(1, InboxProvider.rows.size());
        assertEquals("10690000007", InboxProvider.rows.get(0).getAsString("address"));
        assertEquals("您的快递已到，请凭取件码领取", InboxProvider.rows.get(0).getAsString("body"));
    }

    @Test
    public void rowActionOnTheSmsTabWhitelistsTheSenderOfACheckedSms() throws Exception {
        Robolectric.setupContentProvider(InboxProvider.class, "sms");
        String number = "13800000012";
        PluginHost.send(7217252, number, "您的银行卡涉嫌洗钱，请立即转入安全账户", new Runnable() {
            @Override
            public void run() {
            }
        });
        Intent smsTab = new Intent()
                .putExtra(Hold1Activity.KEY_TO_LOAD_WHICH_FRAGMENT, Hold1Activity.FRAGMENT_ANTI_HARASS_TAG)
                .putExtra(Hold1Activity.KEY_TO_LOAD_WHICH_TAB_PAGE, Hold1Activity.TABS_PAGE_RUBBISH_SMS);
        Activity hold = Robolectric.buildActivity(Hold1Activity.class, smsTab).setup().get();
        ListView list = null;
        for (int i = 0; i < 50 && (list == null || list.getChildCount() == 0); i++) {
            idle(200);
            list = (ListView) hold.findViewById(R.id.gj);
        }
        assertEquals(number, ((SmsRecord) list.getAdapter().getItem(0)).number);

        assertEquals("解除拦截", ((TextView) list.getChildAt(0).findViewById(R.id.b5)).getText().toString());
        list.getChildAt(0).findViewById(R.id.h5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok_btn).performClick();
        assertTrue(new NumberStore(RuntimeEnvironment.getApplication()).isNumberBlocked(number));
    }

    @Test
    public void callerUnblockedOnTheDetailScreenLeavesTheBlacklist() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String number = "13900000009";
        BlacklistStore blacklist = new BlacklistStore(app);
        blacklist.add(new CallInfo(number));
        assertTrue(blacklist.exists(new CallInfo(number)));
        CallLogDataStore.insertCall(blockedCall(number, System.currentTimeMillis()));

        TelFirewallViewBean bean = new TelFirewallViewBean();
        bean.setNumber(number);
        bean.setIntercepted(true);
        Activity detail = Robolectric.buildActivity(AntiharassCallDetailActivity.class,
                new Intent().putExtra("extra_call_log_item", bean)).setup().get();
        detail.findViewById(R.id.d4).performClick();
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.common_dialog_ok_btn).performClick();
        for (int i = 0; i < 30 && blacklist.exists(new CallInfo(number)); i++) {
            idle(100);
        }
        assertFalse(blacklist.exists(new CallInfo(number)));
    }

    /** The system contacts after the user saved the caller as 张三. */
    public static final class SavedContactProvider extends SharedSetup.ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "data1"});
            cursor.addRow(new Object[] {1, "张三", "13900000010"});
            return cursor;
        }
    }

    @Test
    public void callerSavedAsContactFromTheDetailScreenKeepsTheNumberInTheHeader() throws Exception {
        TelFirewallViewBean bean = new TelFirewallViewBean();
        bean.setNumber("13900000010");
        ActivityController<AntiharassCallDetailActivity> controller = Robolectric.buildActivity(
                AntiharassCallDetailActivity.class, new Intent().putExtra("extra_call_log_item", bean)).setup();
        Activity detail = controller.get();
        TextView name = (TextView) detail.findViewById(R.id.c3);
        TextView number = (TextView) detail.findViewById(R.id.c4);
        assertEquals("13900000010", name.getText().toString());

        detail.findViewById(R.id.d2).performClick();
        controller.pause();
        Robolectric.setupContentProvider(SavedContactProvider.class, "com.android.contacts");
        controller.resume();
        for (int i = 0; i < 30 && !"张三".equals(name.getText().toString()); i++) {
            idle(100);
        }
        assertEquals("张三", name.getText().toString());
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("13900000010", number.getText().toString());
    }

    @Test
    public void callRecordsAreKeptInAStoreLeftByVersionTwo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The record store as version 2 left it: only the renamed call_log table.
        File file = app.getDatabasePath("call_marker.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE call_log (number VARCHAR, location VARCHAR,"
                + " call_type INTEGER DEFAULT -1, isBlocked INTEGER DEFAULT 0)");
        old.setVersion(2);
        old.close();

        String number = "13800000010";
        CallLogDataStore.insertCall(blockedCall(number, System.currentTimeMillis()));
        CallItemInfo stored = CallLogDataStore.getCallByNumber(number);
        assertNotNull(stored);
        assertEquals(number, stored.number);
    }
}
