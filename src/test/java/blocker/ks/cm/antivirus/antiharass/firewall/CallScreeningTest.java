package blocker.ks.cm.antivirus.antiharass.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.cloud.CloudClient;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.com.alterel.security.callblock.controller.StrategyType;
import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.listener.CallHandler;
import blocker.com.alterel.security.callblock.listener.FlagSource;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.ui.CallBlockHiddenNumberAuthorizeActivity;
import blocker.antivirus.antiharass.ui.AntiharassActivity;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.commands.CallEndController;
import blocker.ks.cm.antivirus.antiharass.components.CallLogViewPagerItemViewBean;
import blocker.ks.cm.antivirus.antiharass.firewall.sms.SmsFirewallController;
import blocker.ks.cm.antivirus.antiharass.firewall.update.PhoneStateManager;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.provider.RequestCounter;
import blocker.ks.cm.antivirus.provider.CallBlockLogsContract;

import com.cms.plugin.antiharass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import testsupport.SharedSetup;

/**
 * Call screening driven through CallStateMonitor as PhoneStateManager registers it with the
 * telephony service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class CallScreeningTest {
    static final String BLACK = "13800138000";
    static final String FRIEND = "13900139000";
    static final String STRANGER = "13700137000";
    static final String MARKED = "13600136000";

    /** Robolectric's contacts: one contact, FRIEND. */
    public static class Contacts extends SharedSetup.ReadOnlyProvider {
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            String[] cols = projection != null ? projection : new String[] {"_id", "display_name", "number", "label", "photo_id"};
            MatrixCursor c = new MatrixCursor(cols);
            String last = uri.getLastPathSegment();
            if (FRIEND.equals(last)) {
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    row[i] = "display_name".equals(cols[i]) ? "Friend" : "number".equals(cols[i]) ? FRIEND : "_id".equals(cols[i]) ? 1 : null;
                }
                c.addRow(row);
            }
            return c;
        }
    }

    Application app;
    TelephonyManager tm;
    final AtomicInteger ended = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // The cloud number query goes to this machine, to a port where nothing answers, so the
        // decision runs on local data.
        java.net.ServerSocket probe = new java.net.ServerSocket(0);
        System.setProperty("antiharass.server", "http://127.0.0.1:" + probe.getLocalPort());
        probe.close();
        app = RuntimeEnvironment.getApplication();
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // The process-wide PhoneStateManager of an earlier test holds that test's telephony
        // service; each test is a fresh process start.
        java.lang.reflect.Field f = PhoneStateManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Start-up calls of AntiharassApplication.
        new CallEndController().initialize();
        new SmsFirewallController(app).load(true);
        PhoneStateManager.getInstance(app).startListening();
        ShadowLooper.idleMainLooper();
        // The end-call flag source is counted here instead of ending a real call.
        CallHandler handler = CallBlockManager.getInstance();
        handler.setFlagSource(new FlagSource() {
            @Override public boolean isEnabled() { ended.incrementAndGet(); return true; }
        });
    }

    private void call(String number) throws Exception {
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        Thread.sleep(1500);   // the ringing strategy runs on its own thread
        ShadowLooper.idleMainLooper();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    private int blockLogCount(String number) {
        Cursor c = app.getContentResolver().query(CallBlockLogsContract.contentUri, null, null, null, null);
        int n = 0;
        if (c != null) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (number.equals(c.getString(i))) { n++; break; }
                }
            }
            c.close();
        }
        return n;
    }

    @Test
    public void blacklistedCallerIsEndedAndRecorded() throws Exception {
        CallInfo rule = new CallInfo(BLACK);
        rule.type = 1;
        rule.status = 1;
        assertTrue(new BlacklistStore(app).add(rule));
        call(BLACK);
        assertEquals(1, ended.get());
        assertEquals(1, blockLogCount(BLACK));
        CallItemInfo item = CallLogDataStore.getCallByNumber(BLACK);
        assertNotNull(item);
        assertTrue(item.isBlocked);
    }

    @Test
    public void contactRingsOn() throws Exception {
        AntiharassSettings.setAutoInterceptNonContactCall(true);
        call(FRIEND);
        assertEquals(0, ended.get());
        assertEquals(0, blockLogCount(FRIEND));
    }

    @Test
    public void strangerEndedOnlyWithAutoInterceptOn() throws Exception {
        AntiharassSettings.setAutoInterceptNonContactCall(false);
        call(STRANGER);
        assertEquals(0, ended.get());
        AntiharassSettings.setAutoInterceptNonContactCall(true);
        call(STRANGER);
        assertEquals(1, ended.get());
        assertEquals(1, blockLogCount(STRANGER));
    }

    @Test
    public void numberMarkedAsHarassmentByOthersEndedOnlyWhenItsCategoryIsIntercepted() throws Exception {
        SharedSetup.numberQueryServer();
        SharedSetup.chinesePhone();
        AntiharassSettings.setAutoInterceptNonContactCall(false);
        for (int i = 0; i < 3; i++) {
            CloudClient.getInstance().queryNumber("86", MARKED, "zh_CN", new Tag("\u9a9a\u6270\u7535\u8bdd"), null);
        }
        SharedSetup.awaitMarks(MARKED, "\u9a9a\u6270\u7535\u8bdd", 3);
        AntiharassSettings.setAutoInterceptHarassCalls(0);
        call(MARKED);
        assertEquals(0, ended.get());
        assertEquals(0, blockLogCount(MARKED));
        AntiharassSettings.setAutoInterceptHarassCalls(2);
        call(MARKED);
        assertEquals(1, ended.get());
        assertEquals(1, blockLogCount(MARKED));
        assertEquals(1, CallLogDataStore.getCallByNumber(MARKED).markAutoIntercept);
    }

    @Test
    public void callBlockedAfterAnEmptyMainScreenShowsThereNextTime() throws Exception {
        Intent launch = new Intent("ks.cm.antivirus.antiharass.ui.AntiharassActivity").putExtra("come_from", 9);
        Robolectric.buildActivity(AntiharassActivity.class, launch).setup();
        for (int i = 0; i < 25; i++) {   // the screen's opening animation starts the first load
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        for (int i = 0; i < 100 && !RequestCounter.isFinished(); i++) {
            Thread.sleep(100);   // which runs off the main thread
        }
        AntiharassSettings.setAutoInterceptNonContactCall(true);
        call(STRANGER);

        Activity main = Robolectric.buildActivity(AntiharassActivity.class, launch).setup().get();
        ListView list = null;
        for (int i = 0; i < 150 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            list = (ListView) main.findViewById(R.id.call_log_list);
        }
        assertNotNull(list);
        assertEquals(STRANGER, ((CallLogViewPagerItemViewBean) list.getAdapter().getItem(0)).number);
    }

    @Test
    public void hiddenNumberOpensPrompt() throws Exception {
        call("");
        assertEquals(0, ended.get());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CallBlockHiddenNumberAuthorizeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void outgoingCallIsNeverBlocked() throws Exception {
        CallInfo rule = new CallInfo(BLACK);
        rule.type = 1;
        rule.status = 1;
        new BlacklistStore(app).add(rule);
        AntiharassSettings.setAutoInterceptNonContactCall(true);
        OutgoingCallListener listener = new OutgoingCallListener();
        Intent dial = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, BLACK);
        listener.onReceive(app, dial);
        Intent offhook = new Intent(OutgoingCallListener.ACTION_PHONE_STATE).putExtra("state", TelephonyManager.EXTRA_STATE_OFFHOOK);
        listener.onReceive(app, offhook);
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(StrategyType.STATE_OUTGOING, CallBlockManager.getInstance().getState());
        assertEquals(0, ended.get());
        assertEquals(0, blockLogCount(BLACK));
    }

    @Test
    public void userTaggedHarassmentEndedOnlyWhenItsCategoryIsIntercepted() throws Exception {
        AntiharassSettings.setAutoInterceptNonContactCall(false);
        CallItemInfo tagged = new CallItemInfo();
        tagged.number = STRANGER;
        tagged.markStr = "\u9a9a\u6270\u7535\u8bdd";
        CallLogDataStore.getInstance();
        CallLogDataStore.saveCall(tagged);
        AntiharassSettings.setAutoInterceptHarassCalls(0);
        call(STRANGER);
        assertEquals(0, ended.get());
        AntiharassSettings.setAutoInterceptHarassCalls(2);
        call(STRANGER);
        assertEquals(1, ended.get());
        assertEquals(1, CallLogDataStore.getCallByNumber(STRANGER).markAutoIntercept);
    }
}
