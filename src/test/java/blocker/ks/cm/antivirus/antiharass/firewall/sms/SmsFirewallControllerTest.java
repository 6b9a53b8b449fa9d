package blocker.ks.cm.antivirus.antiharass.firewall.sms;

import static org.junit.Assert.assertEquals;

import com.alterel.security_cn.cluster.loader.PluginHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Application starts the SMS firewall with SmsFirewallController.load; the host's first SMS
 * check comes before the main looper has run anything that load posted. Kept apart from other
 * tests: the rule directory is a process-wide static that the first idle of the looper would set.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsFirewallControllerTest {

    @Test
    public void firstCheckAfterStartUsesTheShippedRules() throws Exception {
        // Black rule group 8 of the shipped rules gives code 1; without them the check gives 0.
        assertEquals(1, PluginHost.send(7217273, null, "10690001", "【某商城】双十一优惠活动开启，回T退订"));
    }
}
