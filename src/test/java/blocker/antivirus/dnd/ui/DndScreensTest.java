package blocker.antivirus.dnd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.alterel.security_cn.cluster.loader.PluginHost;

import blocker.antivirus.dnd.DndCommandsTest;
import blocker.antivirus.dnd.DndManager;

import testsupport.SharedSetup;

/**
 * DND screens under Robolectric: settings, the three per-mode pages, the app manager, the held
 * messages, the pickers and the first-run call dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class DndScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PluginHost.attach(app);
        blocker.ks.cm.antivirus.dnd.rule.DndManager.setDndMainEnabled(true);
        SharedSetup.restartDnd();
    }

    private void open(Class<? extends Activity> cls, Intent intent) {
        Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunCallChoiceDialog() throws Exception {
        blocker.ks.cm.antivirus.antiharass.main.HostPrefs.setGlobalBoolean("has_game_app", true);
        Activity a = Robolectric.buildActivity(DNDSettingsActivity.class, new Intent(app, DNDSettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        View pk = d.getWindow().getDecorView().findViewById(com.cms.plugin.antiharass.R.id.pk);
        assertNotNull(pk);
        pk.performClick();
        assertTrue(blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isBlockPhoneCall());
        assertTrue(!blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isBlockContactPhoneCall());
        View ph = d.getWindow().getDecorView().findViewById(com.cms.plugin.antiharass.R.id.ph);
        ph.performClick();
        assertTrue(!blocker.ks.cm.antivirus.dnd.rule.DndManager.getGameRule().isBlockPhoneCall());
        assertTrue(blocker.ks.cm.antivirus.dnd.rule.DndManager.showPrompt());
    }

    @Test
    public void enableButtonTurnsDndOnThroughTheHost() throws Exception {
        blocker.ks.cm.antivirus.dnd.rule.DndManager.setDndMainEnabled(false);
        ActivityController<DNDSettingsActivity> page = Robolectric.buildActivity(DNDSettingsActivity.class,
                new Intent(app, DNDSettingsActivity.class)).setup();
        page.get().findViewById(com.cms.plugin.antiharass.R.id.k4).performClick();   // 开启免打扰 (host 7213201)
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DNDSettingsActivity.class.getName(), next.getComponent().getClassName());
        page.pause().newIntent(next).resume();      // single top: as Android, paused around onNewIntent
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(blocker.ks.cm.antivirus.dnd.rule.DndManager.isDndMainEnabled());
        assertEquals("免打扰已开启", ((TextView) page.get().findViewById(com.cms.plugin.antiharass.R.id.k2)).getText().toString());
        assertEquals(View.VISIBLE, page.get().findViewById(com.cms.plugin.antiharass.R.id.jj).getVisibility());
    }

    @Test
    public void nightPageSettings() throws Exception {
        Intent i = new Intent(app, DNDSubSettingsActivity.class);
        i.putExtra("type", 3);
        Activity a = Robolectric.buildActivity(DNDSubSettingsActivity.class, i).setup().get();
        a.findViewById(com.cms.plugin.antiharass.R.id.iv).performClick();
        assertTrue(blocker.ks.cm.antivirus.antiharass.main.HostPrefs.getGlobalBoolean("dnd_night_time_enable", false));
        android.app.AlarmManager am = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        assertTrue(DndCommandsTest.nightAlarms(am) == 2);

        a.findViewById(com.cms.plugin.antiharass.R.id.j1).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(com.cms.plugin.antiharass.R.id.kv).performClick();
        assertTrue(blocker.ks.cm.antivirus.antiharass.main.HostPrefs.getGlobalInt("dnd_night_time_block_phone_call_type", 3) == 2);
        assertTrue(((android.widget.TextView) a.findViewById(com.cms.plugin.antiharass.R.id.j3)).getText().toString().equals("所有来电正常响铃"));

        a.findViewById(com.cms.plugin.antiharass.R.id.iy).performClick();
        Dialog pickerDialog = ShadowDialog.getLatestDialog();
        blocker.ks.cm.antivirus.ui.numberpicker.KNumberPicker hour =
                (blocker.ks.cm.antivirus.ui.numberpicker.KNumberPicker) pickerDialog.findViewById(com.cms.plugin.antiharass.R.id.jv);
        hour.setValue(22);
        pickerDialog.findViewById(com.cms.plugin.antiharass.R.id.hm).performClick();
        assertTrue(blocker.ks.cm.antivirus.antiharass.main.HostPrefs.getGlobalString("dnd_night_time_block_time_interval", "").equals("22:00-7:00"));
        assertTrue(((android.widget.TextView) a.findViewById(com.cms.plugin.antiharass.R.id.iy)).getText().toString().equals("22:00"));
    }

    @Test
    public void screens() throws Exception {
        open(DNDSettingsActivity.class, new Intent(app, DNDSettingsActivity.class));
        for (int type = 1; type <= 3; type++) {
            Intent i = new Intent(app, DNDSubSettingsActivity.class);
            i.putExtra("type", type);
            open(DNDSubSettingsActivity.class, i);
        }
        Intent m = new Intent(app, DNDAppManagerActivity.class);
        m.putExtra("type", 1);
        open(DNDAppManagerActivity.class, m);

        Bundle b = new Bundle();
        b.putString("title", "李四");
        b.putString("content", "明天见");
        b.putLong("time", System.currentTimeMillis());
        b.putString("pkg_name", "com.tencent.mm");
        b.putInt("group_type", 2);
        assertTrue(DndManager.getInstance().handleDndBundle(b));
        Bundle c = new Bundle();
        c.putString("title", "13800000000");
        c.putString("content", "1");
        c.putLong("time", System.currentTimeMillis());
        c.putString("pkg_name", "");
        c.putInt("group_type", 1);
        DndManager.getInstance().handleDndBundle(c);
        Intent d = new Intent(app, DNDDetailActivity.class);
        d.putExtra("notification_title", "游戏期间为您拦截了2条消息");
        open(DNDDetailActivity.class, d);

        Activity host = Robolectric.buildActivity(DNDDetailActivity.class, d).setup().get();
        TimeRangePicker picker = new TimeRangePicker(host);
        picker.setStartMode(true);
        picker.setTime("22:30");
        picker.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.getHourPicker().getValue() == 22 && picker.getMinutePicker().getValue() == 30);
        picker.dismiss();
        DndChoiceDialog choice = new DndChoiceDialog(host);
        choice.show();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
