package blocker.ks.cm.antivirus.antiharass.commands;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.alterel.security_cn.cluster.base.PluginInfo;
import com.alterel.security_cn.cluster.loader.PluginHost;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;

/**
 * The host stand-in creates the plug-in's commander by class name and sends it command ids; each
 * answer comes from the plug-in's own code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AntiharassCommander2Test {

    @Test
    public void hostCommandsReachThePlugin() throws Exception {
        PluginHost.attach(RuntimeEnvironment.getApplication());

        PluginInfo info = (PluginInfo) PluginHost.send(2097153);
        assertEquals("10040118070911", info.getPluginCode());
        assertEquals("com.cms.plugin.antiharass", info.getPackageName());

        // Setter then getter: the value goes through the plug-in's settings store.
        PluginHost.send(7217267, Boolean.TRUE);
        assertEquals(Boolean.TRUE, PluginHost.send(7217266));
        PluginHost.send(7217267, Boolean.FALSE);
        assertEquals(Boolean.FALSE, PluginHost.send(7217266));
        PluginHost.send(7217253, 7);
        assertEquals(7, AntiharassSettings.getIntlHarassTelCount());
    }

    @Test
    public void familyCommandOpensGuideThenGuardPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginHost.attach(app);
        // The host may pass a non-Activity context.
        PluginHost.send(7217303, app, (byte) 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("blocker.ks.cm.antivirus.family.guide.GuidePageActivity", started.getComponent().getClassName());
        // With a saved user whose role is 2 the guard page opens with that role.
        HostPrefs.setGlobalString("key_family_user_id", "u1");
        HostPrefs.setGlobalInt("key_family_role_infou1", 2);
        PluginHost.send(7217303, app, (byte) 1);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals("blocker.ks.cm.antivirus.family.main.FamilyGuardActivity", started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("ROLE_TYPE_TAG", 0));
    }
}
