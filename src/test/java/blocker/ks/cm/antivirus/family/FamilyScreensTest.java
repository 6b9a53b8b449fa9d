package blocker.ks.cm.antivirus.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.family.guide.GuidePageActivity;
import blocker.ks.cm.antivirus.family.main.DetailInfoActivity;
import blocker.ks.cm.antivirus.family.main.FamilyGuardActivity;
import blocker.ks.cm.antivirus.family.ui.FragmentContainerActivity;
import blocker.ks.cm.antivirus.family.ui.InviteDetailActivity;
import blocker.ks.cm.antivirus.provider.FamilyContract;

import com.cms.plugin.antiharass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.FamilyServer;
import stubserver.StubServer;
import testsupport.SharedSetup;

/**
 * The family screens open with their layouts (views of the types the code casts them to), and the
 * SMS invite sends a code from the stand-in server to the messaging app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class FamilyScreensTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        FamilyServer.reset();
        SharedSetup.firewallProvider(FamilyContract.contentUri);
    }

    @Test
    public void guardScreenForBothRoles() {
        for (int role = 1; role <= 2; role++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyGuardActivity.class);
            intent.putExtra(FamilyGuardActivity.ROLE_TYPE_TAG, role);
            intent.putExtra(FamilyGuardActivity.ROLE_ARGS_TAG, "cms80001");
            Activity activity = Robolectric.buildActivity(FamilyGuardActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            assertNotNull(activity.findViewById(R.id.ah));
            TextView title = activity.findViewById(R.id.ac);
            assertEquals(activity.getString(role == 1 ? R.string.k5 : R.string.k4), title.getText().toString());
        }
    }

    @Test
    public void detailScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailInfoActivity.class);
        intent.putExtra(DetailInfoActivity.GUARD_OPENID, "cms80001");
        intent.putExtra(DetailInfoActivity.FAMILY_USER_ID, "cms80002");
        intent.putExtra(DetailInfoActivity.FAMILY_NICK_NAME, "妈妈");
        intent.putExtra(DetailInfoActivity.BIND_TIME, System.currentTimeMillis());
        Activity activity = Robolectric.buildActivity(DetailInfoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        TextView name = activity.findViewById(R.id.dt);
        assertEquals("妈妈的拦截记录", name.getText().toString());
        assertTrue(activity.findViewById(R.id.as) instanceof ListView);
    }

    @Test
    public void guidePagesAndContainer() {
        for (int from : new int[] {-1, 5}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidePageActivity.class);
            intent.putExtra(GuidePageActivity.KEY_GUIDE_FROM, from);
            Activity activity = Robolectric.buildActivity(GuidePageActivity.class, intent).setup().get();
            assertNotNull(activity.findViewById(R.id.a_));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class);
        intent.putExtra("fragment_tag", FragmentContainerActivity.FRAGMENT_TAG_SELECT_ROLE);
        Activity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.a_));
    }

    @Test
    public void invalidNumberIsRefused() {
        InviteDetailActivity activity = Robolectric.buildActivity(InviteDetailActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.bc)).setText("12345678901");
        activity.findViewById(R.id.bg).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.be).getVisibility());
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void smsInviteCarriesTheCode() throws Exception {
        InviteDetailActivity activity = Robolectric.buildActivity(InviteDetailActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.bc)).setText("13800000000");
        View invite = activity.findViewById(R.id.bg);
        invite.performClick();
        Intent sms = null;
        long deadline = System.currentTimeMillis() + 15000;
        while (sms == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            sms = Shadows.shadowOf(activity).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertNotNull("SMS app opened", sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:13800000000"), sms.getData());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.matches("(?s).*邀请码\\d{8}.*"));
        assertTrue(body, !body.contains("%"));
    }

    @Test
    public void smsInviteKeepsAPercentEncodedCloudLink() throws Exception {
        // A cloud download link with a percent-encoded space goes into the SMS as it is.
        File config = new File(SharedSetup.updateServer(), "cloudconfig.properties");
        FileOutputStream out = new FileOutputStream(config);
        out.write("cloud_family_guard_config##download_url_dx=http://download.example/jr/?d=%s&from=sms%20invite\n"
                .getBytes("UTF-8"));
        out.close();
        try {
            InviteDetailActivity activity = Robolectric.buildActivity(InviteDetailActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.bc)).setText("13800000000");
            activity.findViewById(R.id.bg).performClick();
            Intent sms = null;
            long deadline = System.currentTimeMillis() + 15000;
            while (sms == null && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                sms = Shadows.shadowOf(activity).getNextStartedActivity();
                Thread.sleep(100);
            }
            assertNotNull("SMS app opened", sms);
            String body = sms.getStringExtra("sms_body");
            assertTrue(body, body.matches("(?s).*\\?d=[0-9a-z]+&from=sms%20invite.*"));
        } finally {
            config.delete();
        }
    }
}
