package blocker.com.alterel.security.callblock.telfirewall.telintercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import testsupport.SharedSetup;

/**
 * After calls were hung up automatically: a bottom window says how many; tapping it opens the
 * main screen with come_from 10.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class AutoInterceptCallToastTest {

    @Test
    public void countShowsAndTapOpensTheMainScreen() throws Exception {
        AutoInterceptCallToast toast = AutoInterceptCallToast.getInstance();
        toast.showWithCount(3);
        ShadowLooper.idleMainLooper();
        assertTrue(toast.showing);
        TextView title = (TextView) SharedSetup.contentView(toast).findViewById(R.id.toast_title);
        assertEquals("今天已自动挂断 3 个陌生来电", title.getText().toString());

        SharedSetup.contentView(toast).findViewById(R.id.toast_content).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("ks.cm.antivirus.antiharass.ui.AntiharassActivity", started.getAction());
        assertEquals(10, started.getIntExtra("come_from", 0));
    }
}
