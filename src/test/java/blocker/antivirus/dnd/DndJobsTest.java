package blocker.antivirus.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;
import com.alterel.security_cn.cluster.host.HostManager;

import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.dnd.bean.DndGroupInfo;
import blocker.ks.cm.antivirus.dnd.mode.ModeMonitorService;
import blocker.ks.cm.antivirus.dnd.rule.NightTimeChecker;
import blocker.ks.cm.antivirus.provider.FirewallProvider;

/**
 * DND jobs: game mode holds notifications until the game is left; the night schedule turns night
 * mode on inside its window and off outside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DndJobsTest {
    private Application app;
    private DndManager dnd;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        final HostManager host = new HostManager(app);
        AntiharassCommander.setHandler(AntiharassCommander.CMD_GET_HOST_MANAGER, new AntiharassCommander.Handler() {
            @Override
            public Object invoke(Object... args) {
                return host;
            }
        });
        Robolectric.setupContentProvider(FirewallProvider.class, "cn.ks.cm.antivirus.firewall.security");
        blocker.ks.cm.antivirus.dnd.rule.DndManager.setDndMainEnabled(true);
        dnd = DndManager.getInstance();
        // The manager is a process singleton; start it again for this test's application.
        try {
            java.lang.reflect.Field f = DndManager.class.getDeclaredField("initialized");
            f.setAccessible(true);
            f.setBoolean(dnd, false);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        dnd.init();
    }

    @After
    public void tearDown() {
        AntiharassCommander.clearHandlers();
    }

    /** Runs every ModeMonitorService start the manager asked for, in order. */
    private void runStartedServices() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(ModeMonitorService.class.getName(), intent.getComponent().getClassName());
            ModeMonitorService service = Robolectric.buildService(ModeMonitorService.class, intent).create().get();
            Method handle = ModeMonitorService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }


    public static int nightAlarms(android.app.AlarmManager am) {
        int n = 0;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : org.robolectric.Shadows.shadowOf(am).getScheduledAlarms()) {
            android.app.PendingIntent op = alarm.operation;
            String action = op == null ? null : org.robolectric.Shadows.shadowOf(op).getSavedIntent().getAction();
            if ("action_enter_night_mode_broad".equals(action) || "action_exit_night_mode_broad".equals(action)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void gameInForegroundHoldsNotificationsUntilLeft() throws Exception {
        ComponentName game = new ComponentName("com.tencent.tmgp.sgame", "com.tencent.tmgp.sgame.Main");
        ComponentName launcher = new ComponentName("com.android.launcher", "Launcher");

        assertFalse(dnd.isDndActive());
        dnd.onEnterApp(game, launcher);             // host command 7217278
        runStartedServices();
        assertTrue(dnd.isDndActive());               // 7217281
        assertTrue(dnd.shouldBlockMsg(3));           // 7217282: SMS/notification is held
        assertFalse(dnd.shouldBlockMsg(5));          // important chat passes (default setting)

        Bundle bundle = new Bundle();
        bundle.putString("title", "张三");
        bundle.putString("content", "晚上一起吃饭");
        bundle.putLong("time", System.currentTimeMillis());
        bundle.putString("pkg_name", "com.tencent.mm");
        bundle.putInt("group_type", 2);
        assertTrue(dnd.handleDndBundle(bundle));     // 7217283: stored in dnd_intercept_msg_list
        List<DndGroupInfo> groups = dnd.getDndGroups();
        assertEquals(1, groups.size());
        assertEquals(2, groups.get(0).getGroupType());
        assertEquals("张三", groups.get(0).getDetailList().get(0).getTitle());

        dnd.onLeaveApp(game, launcher);              // 7217279
        runStartedServices();
        assertFalse(dnd.isDndActive());
        assertFalse(dnd.shouldBlockMsg(3));

        // The held messages are summed up 5 s after leaving (tip popup and host notification).
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        boolean tipShown = false;
        for (android.view.View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            android.widget.TextView msg = (android.widget.TextView) v.findViewById(com.cms.plugin.antiharass.R.id.k8);
            if (msg != null) {
                System.out.println("TIP: " + msg.getText());
                tipShown = String.valueOf(msg.getText()).contains("1");
            }
        }
        assertTrue(tipShown);

        dnd.clearDndRecords();                       // 7217302
        assertTrue(dnd.getDndGroups().isEmpty());
    }

    private static String hm(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", c.get(Calendar.MINUTE));
    }

    @Test
    public void nightScheduleTurnsModeOnInsideWindowAndOffOutside() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, 1);
        HostPrefs.setGlobalBoolean("dnd_night_time_enable", true);
        HostPrefs.setGlobalString("dnd_night_time_block_time_interval", hm(start) + "-" + hm(end));
        assertTrue(NightTimeChecker.isNowInBlockTime());

        NightModeScheduler.scheduleNightAlarms();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, nightAlarms(am));
        runStartedServices();

        // The enter alarm fires.
        app.sendBroadcast(new Intent("action_enter_night_mode_broad"));
        runStartedServices();
        assertTrue(dnd.isDndActive());

        // Outside the window the exit alarm ends night mode.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 2);
        Calendar later2 = Calendar.getInstance();
        later2.add(Calendar.HOUR_OF_DAY, 3);
        HostPrefs.setGlobalString("dnd_night_time_block_time_interval", hm(later) + "-" + hm(later2));
        app.sendBroadcast(new Intent("action_exit_night_mode_broad"));
        runStartedServices();
        assertFalse(dnd.isDndActive());

        // An enter request outside the window is dropped.
        app.sendBroadcast(new Intent("action_enter_night_mode_broad"));
        runStartedServices();
        assertFalse(dnd.isDndActive());
    }

    @Test
    public void modeRules() {
        blocker.ks.cm.antivirus.dnd.rule.DndManager.resetDefaults();
        blocker.ks.cm.antivirus.dnd.rule.DndManager.setDndMainEnabled(true);
        assertTrue(DndRules.isModeEnabled(1));
        assertTrue(DndRules.isModeEnabled(2));
        assertFalse(DndRules.isModeEnabled(4));
        // Important chats (types 5-7) are held only when the rule blocks them.
        assertFalse(DndRules.isModeFullyEnabled(1));
        blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().setBlockImportantMsg(true);
        assertTrue(DndRules.isModeFullyEnabled(1));
        // Calls: blocked only with call blocking on; contacts only when contact calls are blocked too.
        assertFalse(DndRules.isFirstCallFrom(1, "13800000000"));
        blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().setBlockPhoneCall(true);
        assertTrue(DndRules.isFirstCallFrom(1, "13800000000"));
        assertTrue(DndRules.shouldBlockCall(1, "张三"));
        blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().setBlockContactPhoneCall(false);
        assertFalse(DndRules.shouldBlockCall(1, "张三"));
        // App lists: user additions and removals override the built-in list.
        assertTrue(blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().shouldBlock("com.tencent.tmgp.sgame"));
        blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().addRemovedApp("com.tencent.tmgp.sgame");
        assertFalse(blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().shouldBlock("com.tencent.tmgp.sgame"));
        blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().addAddedApp("org.example.game");
        assertTrue(blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().shouldBlock("org.example.game"));
        assertNotNull(NightTimeChecker.getBlockTimeInterval());
    }
}
