package blocker.antivirus.antiharass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.smsfirewall.check.CheckResult;
import blocker.com.alterel.security.callblock.smsfirewall.check.MessageChecker;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsRequest;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.NumberStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockDialogs;
import blocker.ks.cm.antivirus.common.util.SortLetterHelper;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogIds;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs J5 and J7: a number added by hand is blocked on the next call, a whitelisted sender's SMS
 * passes, turning on auto-intercept of non-contacts ends a stranger's next call, and the input
 * checks of the add screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class BlacklistSettingsTest {

    /** The contacts store with one contact, whose number is not the stranger's. */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = {"_id", "display_name", "data1", "number", "sort_key", "contact_id"};
            MatrixCursor cursor = new MatrixCursor(columns);
            String path = uri.toString();
            if (path.startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                cursor.addRow(new Object[]{1, "张三", "13500000001", "13500000001", "zhang san", 1});
            } else if (path.startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())
                    && path.endsWith("13500000001")) {
                cursor.addRow(new Object[]{1, "张三", "13500000001", "13500000001", "zhang san", 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void ring(String number) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        TelephonyManager manager = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        // A SIM of MCC 460, the region where call blocking is on by default.
        shadowOf(manager).setSimOperator("46000");
        shadowOf(manager).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        for (int i = 0; i < 20 && CallLogDataStore.getCallByNumber(number) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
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
    public void sortLetterOfNames() {
        assertEquals('Z', SortLetterHelper.getSortLetter("张三"));
        assertEquals('L', SortLetterHelper.getSortLetter("李四"));
        assertEquals('A', SortLetterHelper.getSortLetter("alice"));
        assertEquals('#', SortLetterHelper.getSortLetter("110"));
        assertEquals('#', SortLetterHelper.getSortLetter(""));
    }
}
