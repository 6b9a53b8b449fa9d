package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

import blocker.antivirus.dnd.DndManager;
import blocker.com.alterel.security.callblock.cloud.QueryExecutor;
import blocker.com.alterel.security.callblock.smsfirewall.ui.SecurityCodeWindowBase;
import blocker.ks.cm.antivirus.antiharass.firewall.update.UpdateScheduler;
import blocker.ks.cm.antivirus.cloudconfig.CloudCfgIntentService;
import blocker.ks.cm.antivirus.provider.FirewallProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Locale;

import stubserver.NumberQueryServer;
import stubserver.StubServer;
import stubserver.UpdateServer;

/** Setup that several test classes share. */
public final class SharedSetup {
    private SharedSetup() {
    }

    /**
     * Starts the stub server and points the number query at it (QueryExecutor read the setting when
     * the Application first loaded it), with no marks kept.
     */
    public static String numberQueryServer() throws IOException {
        String base = StubServer.start();
        QueryExecutor.baseUrl = base + "/";
        QueryExecutor.numberQueryUrl = base + "/qn";
        QueryExecutor.numberQueryFallbackUrls = new String[] {base + "/qn", base + "/qn"};
        NumberQueryServer.reset();
        return base;
    }

    /**
     * Starts the stub server with its download part serving the files of the app's cache folder
     * "server", which it returns.
     */
    public static File updateServer() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "server");
        dir.mkdirs();
        StubServer.start();
        UpdateServer.serve(dir);
        return dir;
    }

    /**
     * Fires the update alarm with ACTION that AntiharassApplication.onCreate schedules (scheduled
     * again here for this test's Application: the scheduler is a singleton) and runs the
     * CloudCfgIntentService that it starts; false when it starts none.
     */
    public static boolean fireUpdateAlarm(String action) throws Exception {
        Field instance = UpdateScheduler.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        UpdateScheduler.getInstance().scheduleSmsVersionCheck();
        UpdateScheduler.getInstance().scheduleAttributionPull();
        UpdateScheduler.getInstance().scheduleImFraudRuleUpdate();
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                alarm = a;
            }
        }
        assertNotNull(alarm);
        shadowOf(am).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            return false;
        }
        Robolectric.buildIntentService(CloudCfgIntentService.class, started).create().handleIntent();
        return true;
    }

    /** Waits until the number-query server holds COUNT marks TAG for NUMBER. */
    public static void awaitMarks(String number, String tag, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (NumberQueryServer.markCount(number, tag) < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(count, NumberQueryServer.markCount(number, tag));
    }

    /** A phone in China: Chinese locale, network and SIM country "cn". */
    public static TelephonyManager chinesePhone() {
        Locale.setDefault(Locale.CHINA);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("cn");
        shadowOf(telephony).setSimCountryIso("cn");
        return telephony;
    }

    /** Registers the plug-in's FirewallProvider for URI's authority unless one answers there. */
    public static void firewallProvider(Uri uri) {
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(uri);
        if (client == null) {
            Robolectric.setupContentProvider(FirewallProvider.class, uri.getAuthority());
        } else {
            client.release();
        }
    }

    /** Starts the process-wide DND manager again for this test's Application. */
    public static void restartDnd() throws Exception {
        Field initialized = DndManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(DndManager.getInstance(), false);
        DndManager.getInstance().init();
    }

    /** A bottom window's content view (SecurityCodeWindowBase keeps it to itself). */
    public static View contentView(SecurityCodeWindowBase window) throws Exception {
        Field field = SecurityCodeWindowBase.class.getDeclaredField("contentView");
        field.setAccessible(true);
        return (View) field.get(window);
    }

    /** A system store that tests only read: query is the subclass's, the rest does nothing. */
    public abstract static class ReadOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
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
}
