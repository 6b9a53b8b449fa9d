package blocker.antivirus.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.alterel.security_cn.cluster.loader.PluginHost;

import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.dnd.mode.ModeMonitorService;

/**
 * The DND jobs driven the way the host drives them: commands 7217278..83, 7217302 through
 * AntiharassCommander2, and the night alarms' broadcasts.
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
        java.lang.reflect.Field f = DndManager.class.getDeclaredField("initialized");
        f.setAccessible(true);
        f.setBoolean(DndManager.getInstance(), false);
        DndManager.getInstance().init();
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
        PluginHost.send(7217278, game, launcher);
        runStartedServices();
        assertEquals(Boolean.TRUE, PluginHost.send(7217281));
        assertEquals(Boolean.TRUE, PluginHost.send(7217282, 4));
        Bundle bundle = new Bundle();
        bundle.putString("title", "10086");
        bundle.putString("content", "您的话费余额不足");
        bundle.putLong("time", System.currentTimeMillis());
        bundle.putString("pkg_name", "com.android.mms");
        bundle.putInt("group_type", 3);
        bundle.putInt("sms_tag", 5);
        assertEquals(Boolean.TRUE, PluginHost.send(7217283, bundle));
        assertEquals(1, DndManager.getInstance().getDndGroups().size());

        PluginHost.send(7217280, 2);   // landscape: nothing changes for a game
        PluginHost.send(7217279, game, launcher);
        runStartedServices();
        assertEquals(Boolean.FALSE, PluginHost.send(7217281));
        assertEquals(Boolean.FALSE, PluginHost.send(7217282, 4));

        PluginHost.send(7217302);
        assertTrue(DndManager.getInstance().getDndGroups().isEmpty());
    }

    @Test
    public void videoModeNeedsLandscape() throws Exception {
        ComponentName video = new ComponentName("tv.danmaku.bili", "tv.danmaku.bili.Main");
        ComponentName launcher = new ComponentName("com.android.launcher", "Launcher");
        PluginHost.send(7217278, launcher, video);   // the launcher is in front
        runStartedServices();
        PluginHost.send(7217280, 1);   // portrait
        ShadowLooperHelper.idle(3);
        runStartedServices();
        PluginHost.send(7217278, video, launcher);
        runStartedServices();
        assertEquals(Boolean.FALSE, PluginHost.send(7217281));
        PluginHost.send(7217280, 2);   // landscape
        ShadowLooperHelper.idle(3);
        runStartedServices();
        assertEquals(Boolean.TRUE, PluginHost.send(7217281));
        PluginHost.send(7217280, 1);
        ShadowLooperHelper.idle(3);
        runStartedServices();
        assertEquals(Boolean.FALSE, PluginHost.send(7217281));
    }

    private static String hm(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", c.get(Calendar.MINUTE));
    }

    @Test
    public void nightScheduleThroughAlarms() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, 1);
        HostPrefs.setGlobalBoolean("dnd_night_time_enable", true);
        HostPrefs.setGlobalString("dnd_night_time_block_time_interval", hm(start) + "-" + hm(end));
        blocker.antivirus.dnd.NightModeScheduler.scheduleNightAlarms();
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
    }

    static final class ShadowLooperHelper {
        static void idle(int seconds) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        }
    }
}
