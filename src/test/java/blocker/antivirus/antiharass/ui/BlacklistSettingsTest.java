package blocker.antivirus.antiharass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.smsfirewall.check.CheckResult;
import blocker.com.alterel.security.callblock.smsfirewall.check.MessageChecker;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsRequest;
import blocker.com.alterel.security.callblock.smsfirewall.util2.SmsRuleMatcher;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.ui.CallBlockHiddenNumberAuthorizeActivity;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.KeywordStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.NumberStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.firewall.update.PhoneStateManager;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.antiharass.numbers.NumberMatcher;
import blocker.ks.cm.antivirus.antiharass.smsblock.BlockCallback;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockDialogs;
import blocker.ks.cm.antivirus.provider.UserWhiteListContract;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogIds;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.SharedSetup;

/**
 * A number added by hand, from contacts or from the call log is blocked on the
 * next call; a whitelisted sender's SMS, and one from a source on the keyword whitelist, passes;
 * turning on auto-intercept of non-contacts ends a stranger's next call; each settings switch
 * changes what the next call meets; and the input checks of these screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class BlacklistSettingsTest {

    @Before
    public void setUp() throws Exception {
        // Any cloud query a call makes goes to this machine.
        StubServer.start();
    }

    /** The contacts store with two contacts, neither of them the stranger. */
    public static class ContactsProvider extends SharedSetup.ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = {"_id", "display_name", "data1", "number", "sort_key", "contact_id"};
            MatrixCursor cursor = new MatrixCursor(columns);
            String path = uri.toString();
            if (path.startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                cursor.addRow(new Object[]{1, "张三", "13500000001", "13500000001", "zhang san", 1});
                cursor.addRow(new Object[]{2, "Alice", "135-0000-0002", "13500000002", "alice", 2});
            } else if (path.startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())
                    && path.endsWith("13500000001")) {
                cursor.addRow(new Object[]{1, "张三", "13500000001", "13500000001", "zhang san", 1});
            }
            return cursor;
        }
    }

    /**
     * The call monitor is a process-wide singleton that keeps the first Application; each test
     * here has a new one, so the monitor is made again for it, as at a start of the plug-in.
     */
    private static void listenToCalls(Application app) throws Exception {
        Field instance = PhoneStateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Field context = PhoneStateManager.class.getDeclaredField("context");
        context.setAccessible(true);
        Object current = instance.get(null);
        if (current != null && context.get(current) != app) {
            instance.set(null, null);
            PhoneStateManager.getInstance(app).startListening();
        }
    }

    private static void ring(String number) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        listenToCalls(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        TelephonyManager manager = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        // A SIM of MCC 460, the region where call blocking is on by default.
        shadowOf(manager).setSimOperator("46000");
        shadowOf(manager).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        ShadowLooper.idleMainLooper();
        // The ringing call is judged on a thread of that name; the call ends after it is done.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("Ringing".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        ShadowLooper.idleMainLooper();
        shadowOf(manager).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        ShadowLooper.idleMainLooper();
    }

    private static EditActivity typeAndSave(String phone, String name) {
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.op)).setText(phone);
        ((EditText) activity.findViewById(R.id.nr)).setText(name);
        activity.findViewById(R.id.ot).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void numberAddedInEditActivityIsBlockedOnNextCall() throws Exception {
        String number = "13912345678";
        EditActivity activity = typeAndSave(number, "推销");
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.oa), ShadowToast.getTextOfLatestToast());
        BlacklistStore store = new BlacklistStore(RuntimeEnvironment.getApplication());
        assertEquals(1, store.getInterceptPhone(new CallInfo(number)));
        assertEquals(1, store.getInterceptSms(new CallInfo(number)));

        ring(number);
        CallItemInfo call = CallLogDataStore.getCallByNumber(number);
        assertNotNull("the call is in the call log", call);
        assertTrue("the call was ended as blacklisted", call.isBlocked);
        assertEquals(2, call.markAutoIntercept);

        // The same number's SMS is blocked as well (code 3 is not a pass code).
        CheckResult sms = MessageChecker.getInstance().checkMessage(new SmsRequest(number, "周末特价，回复TD退订"));
        assertEquals(3, sms.code);
        assertFalse(MessageChecker.isInterceptType(sms.code));
    }

    @Test
    public void blacklistedNumberMatchesWhenTheLogShowsItWithCountryCode() {
        typeAndSave("13812345678", "推销");
        // The call log shows the number as +86 13812345678; it is still the blacklisted one.
        assertTrue(NumberMatcher.matchesAny("+8613812345678", NumberMatcher.getBlockedNumbers()));
        assertFalse(NumberMatcher.matchesAny("+8613812345679", NumberMatcher.getBlockedNumbers()));
    }

    @Test
    public void editActivityRefusesEmptyOrDigitlessNumber() {
        BlacklistStore store = new BlacklistStore(RuntimeEnvironment.getApplication());
        int before = store.loadAll() == null ? 0 : store.loadAll().size();

        EditActivity empty = typeAndSave("", "某人");
        assertFalse(empty.isFinishing());
        assertEquals(empty.getString(R.string.oq), ShadowToast.getTextOfLatestToast());

        EditActivity letters = typeAndSave("abc", "");
        assertFalse(letters.isFinishing());
        assertEquals(letters.getString(R.string.oq), ShadowToast.getTextOfLatestToast());
        assertEquals(before, store.loadAll() == null ? 0 : store.loadAll().size());

        // Spaces and dashes are dropped and a leading plus is kept.
        EditActivity plus = typeAndSave("+86 139-0000-1111", "");
        assertTrue(plus.isFinishing());
        assertEquals(1, store.getInterceptPhone(new CallInfo("+8613900001111")));
    }

    @Test
    public void editModeReplacesTheOldEntry() {
        BlacklistStore store = new BlacklistStore(RuntimeEnvironment.getApplication());
        typeAndSave("13700000001", "旧");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("phone", "13700000001");
        intent.putExtra("name", "旧");
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        assertEquals("13700000001", ((EditText) edit.findViewById(R.id.op)).getText().toString());
        ((EditText) edit.findViewById(R.id.op)).setText("13700000002");
        edit.findViewById(R.id.ot).performClick();
        assertEquals(edit.getString(R.string.ol), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, store.getInterceptPhone(new CallInfo("13700000001")));
        assertEquals(1, store.getInterceptPhone(new CallInfo("13700000002")));
    }

    @Test
    public void whitelistedSendersSmsPasses() {
        String sender = "10690000123";
        SmsBlockDialogs.addBlockedNumber(sender);
        assertTrue(new NumberStore(RuntimeEnvironment.getApplication()).isNumberBlocked(sender));

        CheckResult result = MessageChecker.getInstance().checkMessage(new SmsRequest(sender, "恭喜您中奖，点击 http://example.com 领取"));
        assertEquals(4, result.code);
        // Pass codes: the host's drop action is not run for them.
        assertTrue(MessageChecker.isInterceptType(result.code));

        // The whitelist tab lists it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsWhiteListActivity.class);
        SmsWhiteListActivity activity = Robolectric.buildActivity(SmsWhiteListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.findViewById(R.id.gr));
    }

    @Test
    public void deletingOneWhitelistEntryByItsUriKeepsTheOthers() {
        NumberStore store = new NumberStore(RuntimeEnvironment.getApplication());
        assertTrue(store.addBlockedNumber(new CallInfo("10690000201")));
        assertTrue(store.addBlockedNumber(new CallInfo("10690000202")));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor cursor = resolver.query(UserWhiteListContract.contentUri, new String[]{"matcher_number"},
                "matcher_number=?", new String[]{"10690000201"}, null);
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        cursor.close();

        // A single-row URI (baseUri/<table>/<id>) removes that row only.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(UserWhiteListContract.contentUri, id), null, null));
        assertFalse(store.isNumberBlocked("10690000201"));
        assertTrue(store.isNumberBlocked("10690000202"));
    }

    @Test
    public void autoInterceptOfNonContactsEndsStrangersNextCall() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        assertFalse(AntiharassSettings.isAutoInterceptNonContactCall());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TdSettingMenuListActivity.class);
        intent.putExtra(TdSettingMenuListActivity.KEY_POSITION, 0);
        TdSettingMenuListActivity settings = Robolectric.buildActivity(TdSettingMenuListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.o1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the SMS permission dialog asks first", dialog);
        dialog.findViewById(DialogIds.common_dialog_ok_btn).performClick();
        assertTrue(AntiharassSettings.isAutoInterceptNonContactCall());

        String stranger = "13800009999";
        ring(stranger);
        CallItemInfo call = CallLogDataStore.getCallByNumber(stranger);
        assertNotNull(call);
        assertEquals(3, call.markAutoIntercept);

        // Turning it off again: the next stranger rings through.
        settings.findViewById(R.id.o1).performClick();
        assertFalse(AntiharassSettings.isAutoInterceptNonContactCall());
        String other = "13800008888";
        ring(other);
        CallItemInfo second = CallLogDataStore.getCallByNumber(other);
        assertTrue(second == null || second.markAutoIntercept == 0);
    }

    @Test
    public void floatingMenuOpensTheThreeAddScreens() {
        SmsWhiteListActivity activity = Robolectric.buildActivity(SmsWhiteListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.gs);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu's own round add button opens the add panel.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        View panel = activity.findViewById(R.id.gt);
        Class<?>[] screens = {EditActivity.class, ContactActivity.class, CallLogActivity.class};
        int[] items = {R.id.eh, R.id.ej, R.id.ei};
        for (int i = 0; i < items.length; i++) {
            panel.findViewById(items[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // The whitelist tab has no add menu.
        activity.findViewById(R.id.gp).performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void contactsPickedInContactActivityAreBlacklisted() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.p5);
        assertEquals(2, list.getAdapter().getCount());
        // The letter bar jumps to the contact of that index letter.
        assertEquals(Integer.valueOf(0), activity.letterIndex.get("Z"));
        assertEquals(Integer.valueOf(1), activity.letterIndex.get("A"));
        // Confirming with nothing picked is refused.
        activity.findViewById(R.id.p1).performClick();
        assertEquals(activity.getString(R.string.os), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        list.getAdapter().getView(1, null, list).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.oe, 1), ((TextView) activity.findViewById(R.id.p1)).getText().toString());
        activity.findViewById(R.id.p1).performClick();
        BlacklistStore store = new BlacklistStore(RuntimeEnvironment.getApplication());
        // The save ends with the progress dialog closing the screen.
        for (int i = 0; i < 50 && (store.getInterceptPhone(new CallInfo("13500000002")) != 1 || !activity.isFinishing()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, store.getInterceptPhone(new CallInfo("13500000002")));
        assertEquals(-1, store.getInterceptPhone(new CallInfo("13500000001")));
    }

    @Test
    public void bothTabsListTheirNumbers() throws Exception {
        typeAndSave("13600000001", "骚扰");
        SmsBlockDialogs.addBlockedNumber("95555");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsWhiteListActivity.class);
        intent.putExtra("key_select_pos", SmsWhiteListActivity.WHITE_LIST_TAB);
        SmsWhiteListActivity activity = Robolectric.buildActivity(SmsWhiteListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.gr);
        assertEquals(SmsWhiteListActivity.WHITE_LIST_TAB, pager.getCurrentItem());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertTrue(listShows(pages.getItem(0).getView(), "13600000001"));
        assertTrue(listShows(pages.getItem(1).getView(), "95555"));
        assertFalse(listShows(pages.getItem(1).getView(), "13600000001"));

        // Taking a number off the whitelist.
        ListView white = (ListView) pages.getItem(1).getView().findViewById(R.id.py);
        white.getAdapter().getView(0, null, white).findViewById(R.id.nq).performClick();
        assertFalse(new NumberStore(RuntimeEnvironment.getApplication()).isNumberBlocked("95555"));
        assertFalse(listShows(pages.getItem(1).getView(), "95555"));
    }

    private static boolean listShows(View page, String number) throws InterruptedException {
        ListView list = (ListView) page.findViewById(R.id.py);
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {   // the list loads off the main thread
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CallInfo && number.equals(((CallInfo) item).phoneNumber)) {
                return true;
            }
        }
        return false;
    }

    /** The system call log: two calls from one number, one from another. */
    public static class CallLogProvider extends SharedSetup.ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER,
                    CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE});
            long now = System.currentTimeMillis();
            cursor.addRow(new Object[]{3, "021-5555 0003", now, null, CallLog.Calls.INCOMING_TYPE});
            cursor.addRow(new Object[]{2, "13300000002", now - 60000, null, CallLog.Calls.MISSED_TYPE});
            cursor.addRow(new Object[]{1, "021-5555 0003", now - 120000, null, CallLog.Calls.INCOMING_TYPE});
            return cursor;
        }
    }

    @Test
    public void callsPickedInCallLogActivityAreBlacklisted() throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        CallLogActivity activity = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.p0);
        // One row a number.
        assertEquals(2, list.getAdapter().getCount());
        activity.findViewById(R.id.p1).performClick();
        assertFalse(activity.isFinishing());

        list.getAdapter().getView(0, null, list).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.p1).performClick();
        BlacklistStore store = new BlacklistStore(RuntimeEnvironment.getApplication());
        // The save ends with the progress dialog closing the screen.
        for (int i = 0; i < 50 && (store.getInterceptPhone(new CallInfo("02155550003")) != 1 || !activity.isFinishing()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, store.getInterceptPhone(new CallInfo("02155550003")));
        assertEquals(-1, store.getInterceptPhone(new CallInfo("13300000002")));
    }

    @Test
    public void settingsEntriesOpenTheirPages() {
        AntiharassSettingActivity activity = Robolectric.buildActivity(AntiharassSettingActivity.class).setup().get();
        int[] rows = {R.id.nh, R.id.ni, R.id.nj, R.id.nk};
        String[] screens = {TdSettingMenuListActivity.class.getName(), TdSettingMenuListActivity.class.getName(),
                TdSettingMenuListActivity.class.getName(), SmsWhiteListActivity.class.getName()};
        int[] positions = {0, 1, 2, -1};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i], next.getComponent().getClassName());
            if (positions[i] >= 0) {
                assertEquals(positions[i], next.getIntExtra(TdSettingMenuListActivity.KEY_POSITION, -1));
                TdSettingMenuListActivity page = Robolectric.buildActivity(TdSettingMenuListActivity.class, next).setup().get();
                assertNotNull(page.findViewById(R.id.td_setting_container));
            }
        }
    }

    @Test
    public void antiFraudSwitchIsTheOneTheFraudNoticesRead() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TdSettingMenuListActivity.class);
        intent.putExtra(TdSettingMenuListActivity.KEY_POSITION, 1);
        TdSettingMenuListActivity page = Robolectric.buildActivity(TdSettingMenuListActivity.class, intent).setup().get();
        assertTrue(HostPrefs.getGlobalBoolean("key_anti_fraud_enable", true));
        page.findViewById(R.id.lw).performClick();
        assertFalse(HostPrefs.getGlobalBoolean("key_anti_fraud_enable", true));
        page.findViewById(R.id.lx).performClick();
        assertTrue(HostPrefs.getGlobalBoolean("key_anti_fraud_enable", true));
    }

    @Test
    public void categorySwitchEndsTheNextCallOfATaggedNumber() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        String number = "13100000007";
        CallItemInfo marked = new CallItemInfo();
        marked.number = number;
        marked.markStr = "诈骗电话";
        CallLogDataStore.saveCall(marked);

        ring(number);
        assertEquals(0, CallLogDataStore.getCallByNumber(number).markAutoIntercept);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoInterceptCallSettingActivity.class);
        intent.putExtra(AutoInterceptCallSettingActivity.PAGE_FROM_KEY, AutoInterceptCallSettingActivity.PAGE_FROM_INTERCEPT_ANTIHARASS_CALL);
        AutoInterceptCallSettingActivity page = Robolectric.buildActivity(AutoInterceptCallSettingActivity.class, intent).setup().get();
        assertFalse(((ToggleButton) page.findViewById(R.id.gb)).isChecked());
        page.findViewById(R.id.ga).performClick();
        assertTrue(((ToggleButton) page.findViewById(R.id.gb)).isChecked());
        assertEquals(1, AntiharassSettings.getAutoInterceptHarassCalls());

        ring(number);
        assertEquals(1, CallLogDataStore.getCallByNumber(number).markAutoIntercept);
    }

    @Test
    public void subscriptionSourceOnTheKeywordWhitelistPasses() {
        final String sender = "1069012345";
        String body = "【优品商城】双十一大促，全场五折，回复TD退订";
        final String key = SmsRuleMatcher.classify(body, sender);
        assertFalse("the message names its source", key.isEmpty());
        assertFalse(new KeywordStore(RuntimeEnvironment.getApplication()).hasKeyword(key));

        AntiharassSettingActivity activity = Robolectric.buildActivity(AntiharassSettingActivity.class).setup().get();
        new SmsBlockDialogs(activity).showSubscribeDialog(sender, key, new BlockCallback() {
            @Override
            public void onDismissed() {
            }

            @Override
            public void onFinished() {
            }

            // As the blocked-SMS list does: the first switch puts the source on the keyword whitelist.
            @Override
            public void onNumberBlocked(String source) {
                SmsBlockDialogs.removeBlockedNumber(source);
            }

            @Override
            public void onNumberUnblocked(String number) {
                SmsBlockDialogs.addBlockedNumber(number);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.h9)).getText().toString().contains(key));
        assertEquals(activity.getString(R.string.p9), ((TextView) dialog.findViewById(R.id.ha)).getText().toString());
        dialog.findViewById(DialogIds.common_dialog_ok_btn).performClick();

        assertTrue(new KeywordStore(RuntimeEnvironment.getApplication()).hasKeyword(key));
        // Only the first switch was on: the sender's number is not whitelisted.
        assertFalse(new NumberStore(RuntimeEnvironment.getApplication()).isNumberBlocked(sender));
        CheckResult result = MessageChecker.getInstance().checkMessage(new SmsRequest(sender, body));
        assertEquals(12, result.code);
        assertTrue(MessageChecker.isInterceptType(result.code));
    }

    @Test
    public void blacklistTabSwitchesAndDelete() throws Exception {
        String number = "13400000004";
        typeAndSave(number, "");
        SmsWhiteListActivity activity = Robolectric.buildActivity(SmsWhiteListActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.gr);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        for (int i = 0; i < 50 && !listShows(page, number); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(listShows(page, number));
        ListView list = (ListView) page.findViewById(R.id.py);
        View row = list.getAdapter().getView(0, null, list);

        // Calls off, SMS still on: the next call rings through, the SMS is still blocked.
        row.findViewById(R.id.nt).performClick();
        BlacklistStore store = new BlacklistStore(RuntimeEnvironment.getApplication());
        assertEquals(0, store.getInterceptPhone(new CallInfo(number)));
        ring(number);
        CallItemInfo call = CallLogDataStore.getCallByNumber(number);
        assertTrue(call == null || !call.isBlocked);
        assertEquals(3, MessageChecker.getInstance().checkMessage(new SmsRequest(number, "你好")).code);

        // Turning off the last one asks to delete the entry.
        row.findViewById(R.id.nv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(DialogIds.common_dialog_ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(-1, store.getInterceptPhone(new CallInfo(number)));
        assertEquals(activity.getString(R.string.og), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void masterAndHiddenNumberSwitches() throws Exception {
        String number = "13200000003";
        typeAndSave(number, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TdSettingMenuListActivity.class);
        TdSettingMenuListActivity settings = Robolectric.buildActivity(TdSettingMenuListActivity.class, intent).setup().get();

        assertFalse(CallBlockHiddenNumberAuthorizeActivity.isAutoHangUpHiddenNumberCaller());
        settings.findViewById(R.id.nz).performClick();
        assertTrue(CallBlockHiddenNumberAuthorizeActivity.isAutoHangUpHiddenNumberCaller());

        // With call blocking off, even a blacklisted number rings through.
        assertTrue(AntiharassSettings.isCallblockSwitchEnabled());
        settings.findViewById(R.id.m9).performClick();
        assertFalse(AntiharassSettings.isCallblockSwitchEnabled());
        ring(number);
        CallItemInfo call = CallLogDataStore.getCallByNumber(number);
        assertTrue(call == null || !call.isBlocked);

        settings.findViewById(R.id.m9).performClick();
        assertTrue(AntiharassSettings.isCallblockSwitchEnabled());
        ring(number);
        assertTrue(CallLogDataStore.getCallByNumber(number).isBlocked);
    }

    @Test
    public void permissionPageOpensAndItsRowsAnswer() {
        PermissionSettingsActivity page = Robolectric.buildActivity(PermissionSettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.f_), ((TextView) page.findViewById(R.id.gv)).getText().toString());
        for (int id : new int[]{R.id.bk, R.id.bs, R.id.bx, R.id.by}) {
            page.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertFalse(page.isFinishing());
        page.findViewById(R.id.bi).performClick();
        assertTrue(page.isFinishing());
    }
}
