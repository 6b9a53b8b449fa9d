package blocker.ks.cm.antivirus.antiharass.commands;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.alterel.security_cn.cluster.base.PluginInfo;
import com.alterel.security_cn.cluster.loader.PluginHost;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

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
}
