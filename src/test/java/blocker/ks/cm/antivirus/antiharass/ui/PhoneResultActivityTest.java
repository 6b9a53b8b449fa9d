package blocker.ks.cm.antivirus.antiharass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The post-call page: call back dials, SMS opens smsto:, the block button puts the number
 * on the blacklist, and the ad slot stays empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class PhoneResultActivityTest {
    private static final String NUMBER = "13912345678";

    private static PhoneResultActivity open(String type, long time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneResultActivity.class);
        intent.putExtra("extraphone", NUMBER);
        intent.putExtra("extracalltype", type);
        intent.putExtra("extracalltime", time);
        PhoneResultActivity page = Robolectric.buildActivity(PhoneResultActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void blockButtonPutsTheNumberOnTheBlacklist() {
        PhoneResultActivity page = open("extratypecancelled", System.currentTimeMillis());
        assertEquals(page.getString(R.string.br), ((TextView) page.findViewById(R.id.bl)).getText().toString());
        assertEquals(NUMBER, ((TextView) page.findViewById(R.id.bo)).getText().toString());
        // No ad: the slot stays hidden and empty.
        assertEquals(View.GONE, page.findViewById(R.id.bv).getVisibility());
        assertEquals(0, ((android.view.ViewGroup) page.findViewById(R.id.bj)).getChildCount());

        BlacklistStore blacklist = new BlacklistStore(RuntimeEnvironment.getApplication());
        assertFalse(blacklist.exists(new CallInfo(NUMBER)));
        page.findViewById(R.id.bn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(blacklist.exists(new CallInfo(NUMBER)));
        assertEquals(page.getString(R.string.de), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void callBackDialsAndSmsOpensTheMessageScreen() {
        PhoneResultActivity page = open("extratypeoffhook", 65000L);
        assertEquals(page.getString(R.string.phone_result_call_time),
                ((TextView) page.findViewById(R.id.bl)).getText().toString());
        assertEquals("00:01:05", ((TextView) page.findViewById(R.id.bo)).getText().toString());

        page.findViewById(R.id.bp).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + NUMBER, dial.getDataString());
        assertTrue(page.isFinishing());

        PhoneResultActivity again = open("extratypeoutgoing", 1000L);
        again.findViewById(R.id.bq).performClick();
        Intent sms = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:" + NUMBER, sms.getDataString());
    }

    @Test
    public void pageWithoutCallExtrasCloses() {
        PhoneResultActivity page = Robolectric.buildActivity(PhoneResultActivity.class).setup().get();
        assertTrue(page.isFinishing());
    }
}
