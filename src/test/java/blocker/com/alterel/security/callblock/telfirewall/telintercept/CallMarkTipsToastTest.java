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

import java.util.concurrent.TimeUnit;

import testsupport.SharedSetup;

/**
 * The tip after a call: a bottom window invites the user to mark the number; tapping it opens
 * the main screen with come_from 12, and it hides by itself after 3 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class CallMarkTipsToastTest {

    @Test
    public void tipShowsOpensTheMainScreenAndHides() throws Exception {
        CallMarkTipsToast toast = CallMarkTipsToast.getInstance();
        toast.showMarkTipsDelayed("13800138000", "骚扰电话");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(toast.showing);
        TextView title = (TextView) SharedSetup.contentView(toast).findViewById(R.id.toast_title);
        TextView action = (TextView) SharedSetup.contentView(toast).findViewById(R.id.toast_action);
        assertEquals("标记号码，帮助他人识别骚扰电话", title.getText().toString());
        assertEquals("去标记", action.getText().toString());

        SharedSetup.contentView(toast).findViewById(R.id.toast_content).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("ks.cm.antivirus.antiharass.ui.AntiharassActivity", started.getAction());
        assertEquals(12, started.getIntExtra("come_from", 0));

        toast.showMarkTipsDelayed("13800138000", "骚扰电话");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(toast.showing);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(!toast.showing);
    }
}
