package blocker.antivirus.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.alterel.security_cn.cluster.loader.PluginHost;
import com.cms.plugin.antiharass.R;

import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.dnd.bean.DndGroupInfo;
import blocker.ks.cm.antivirus.dnd.mode.ModeMonitorService;
import blocker.ks.cm.antivirus.dnd.rule.NightTimeChecker;

import testsupport.SharedSetup;

/**
 * The DND features driven the way the host drives them: commands 7217278..84, 7217302 through
 * AntiharassCommander2, and the night alarms' broadcasts; game mode holds notifications until the
 * game is left, the night schedule turns night mode on inside its window and off outside it; and
 * the mode rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DndCommandsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PluginHost.attach(app);
        // The host turns DND on through the settings screen; 7217284 reads the switch back.
        blocker.ks.cm.antivirus.dnd.rule.DndManager.setDndMainEnabled(true);
        SharedSetup.restartDnd();
    }

    private void runStartedServices() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!ModeMonitorService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            ModeMonitorService service = Robolectric.buildService(ModeMonitorService.class, intent).create().get();
            Method handle = ModeMonitorService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gameModeThroughHostCommands() throws Exception {
        assertEquals(Boolean.TRUE, PluginHost.send(7217284));
        ComponentName game = new ComponentName("com.tencent.tmgp.sgame", "com.tencent.tmgp.sgame.Main");
        ComponentName launcher = new ComponentName("com.android.launcher", "Launcher");
        assertEquals(Boolean.FALSE, PluginHost.send(7217281));
        PluginHost.send(7217278, game, launcher);
        runStartedServices();
        assertEquals(Boolean.TRUE, PluginHost.send(7217281));
        assertEquals(Boolean.TRUE, PluginHost.send(7217282, 4));
        assertEquals(Boolean.TRUE, PluginHost.send(7217282, 3));    // SMS/notification is held
        assertEquals(Boolean.FALSE, PluginHost.send(7217282, 5));   // important chat passes (default setting)
        Bundle bundle = new Bundle();
        bundle.putString("title", "张三");
        bundle.putString("content", "晚上一起吃饭");
        bundle.putLong("time", System.currentTimeMillis());
        bundle.putString("pkg_name", "com.tencent.mm");
        bundle.putInt("group_type", 2);
        assertEquals(Boolean.TRUE, PluginHost.send(7217283, bundle));   // stored in dnd_intercept_msg_list
        List<DndGroupInfo> groups = DndManager.getInstance().getDndGroups();
        assertEquals(1, groups.size());
        assertEquals(2, groups.get(0).getGroupType());
        assertEquals("张三", groups.get(0).getDetailList().get(0).getTitle());

        PluginHost.send(7217280, 2);   // landscape: nothing changes for a game
        PluginHost.send(7217279, game, launcher);
        runStartedServices();
        assertEquals(Boolean.FALSE, PluginHost.send(7217281));
        assertEquals(Boolean.FALSE, PluginHost.send(7217282, 4));
        assertEquals(Boolean.FALSE, PluginHost.send(7217282, 3));

        // The held messages are summed up 5 s after leaving (tip popup and host notification).
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        boolean tipShown = false;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            TextView msg = (TextView) v.findViewById(R.id.k8);
            if (msg != null) {
                tipShown = String.valueOf(msg.getText()).contains("1");
            }
        }
        assertTrue(tipShown);

        PluginHost.send(7217302);
        assertTrue(DndManager.getInstance().getDndGroups().isEmpty());
    }

    @Test
    public void callsFromOneNumberCountUpInItsHeldRecord() throws Exception {
        for (int i = 0; i < 3; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "13800000000");
            bundle.putString("content", "1");
            bundle.putLong("time", System.currentTimeMillis());
            bundle.putInt("group_type", 1);
            PluginHost.send(7217283, bundle);
        }
        List<DndGroupInfo> groups = DndManager.getInstance().getDndGroups();
        assertEquals(1, groups.get(0).getDetailList().size());
        assertEquals("3", groups.get(0).getDetailList().get(0).getContent());
    }

    @Test
    public void videoModeNeedsLandscape() throws Exception {
        ComponentName video = new ComponentName("tv.danmaku.bili", "tv.danmaku.bili.Main");
        ComponentName launcher = new ComponentName("com.android.launcher", "Launcher");
        PluginHost.send(7217278, launcher, video);   // the launcher is in front
        runStartedServices();
        PluginHost.send(7217280, 1);   // portrait
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        runStartedServices();
        PluginHost.send(7217278, video, launcher);
        runStartedServices();
        assertEquals(Boolean.FALSE, PluginHost.send(7217281));
        PluginHost.send(7217280, 2);   // landscape
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        runStartedServices();
        assertEquals(Boolean.TRUE, PluginHost.send(7217281));
        PluginHost.send(7217280, 1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        runStartedServices();
        assertEquals(Boolean.FALSE, PluginHost.send(7217281));
    }

    private static String hm(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", c.get(Calendar.MINUTE));
    }

    /** The night mode alarms that are scheduled. */
    public static int nightAlarms(AlarmManager am) {
        int n = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            PendingIntent op = alarm.operation;
            String action = op == null ? null : shadowOf(op).getSavedIntent().getAction();
            if ("action_enter_night_mode_broad".equals(action) || "action_exit_night_mode_broad".equals(action)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void nightScheduleThroughAlarms() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, 1);
        HostPrefs.setGlobalBoolean("dnd_night_time_enable", true);
        HostPrefs.setGlobalString("dnd_night_time_block_time_interval", hm(start) + "-" + hm(end));
        assertTrue(NightTimeChecker.isNowInBlockTime());
        NightModeScheduler.scheduleNightAlarms();
        assertEquals(2, nightAlarms((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)));
        runStartedServices();
        app.sendBroadcast(new Intent("action_enter_night_mode_broad"));
        runStartedServices();
        assertEquals(Boolean.TRUE, PluginHost.send(7217281));
        assertEquals(Boolean.FALSE, PluginHost.send(7217282, 4));   // night mode holds no messages
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 2);
        Calendar later2 = Calendar.getInstance();
        later2.add(Calendar.HOUR_OF_DAY, 3);
        HostPrefs.setGlobalString("dnd_night_time_block_time_interval", hm(later) + "-" + hm(later2));
        app.sendBroadcast(new Intent("action_exit_night_mode_broad"));
        runStartedServices();
        assertEquals(Boolean.FALSE, PluginHost.send(7217281));

        // An enter request outside the window is dropped.
        app.sendBroadcast(new Intent("action_enter_night_mode_broad"));
        runStartedServices();
        assertEquals(Boolean.FALSE, PluginHost.send(7217281));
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
