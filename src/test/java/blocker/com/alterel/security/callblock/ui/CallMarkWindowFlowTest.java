package blocker.com.alterel.security.callblock.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.cloud.CloudClient;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import testsupport.SharedSetup;

/**
 * A stranger's call rings: the call engine asks the stand-in number-query server, and the
 * caller-ID window shows the number's location and the tag other users gave it, with its count;
 * the answer is cached in cloud_cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class CallMarkWindowFlowTest {
    private static final Uri CLOUD_CACHE = Uri.parse("content://cn.ks.cm.antivirus.firewall.security/cloud_cache");

    @Before
    public void setUp() throws Exception {
        SharedSetup.numberQueryServer();
        TelephonyManager telephony = SharedSetup.chinesePhone();
        // A Chinese SIM (MCC 460): the region where call marking is on.
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setNetworkOperator("46000");
        SharedSetup.firewallProvider(CLOUD_CACHE);
    }

    @Test
    public void strangersRingingCallShowsLocationAndTag() throws Exception {
        for (int i = 0; i < 3; i++) {
            CloudClient.getInstance().queryNumber("86", "13800138000", "zh_CN", new Tag("骚扰电话"), null);
        }
        SharedSetup.awaitMarks("13800138000", "骚扰电话", 3);

        CallBlockManager.getInstance().getNotifier().notifyIncoming("13800138000");

        String texts = "";
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            CallMarkWindowEx window = CallMarkWindowEx.getInstance();
            texts = window.view == null ? "" : texts(window.view);
            if (window.isShowing() && texts.contains("北京") && texts.contains("骚扰电话")) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue("window shows " + texts, CallMarkWindowEx.getInstance().isShowing());
        assertTrue("location in " + texts, texts.contains("北京"));
        assertTrue("tag in " + texts, texts.contains("骚扰电话"));
        assertTrue("count in " + texts, texts.contains("3"));

        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CLOUD_CACHE,
                new String[] {"response_json"}, "matcher_number=?", new String[] {"13800138000"}, null);
        try {
            assertTrue("cached", c != null && c.moveToFirst() && c.getString(0).contains("骚扰电话"));
        } finally {
            if (c != null) {
                c.close();
            }
        }
        CallBlockManager.getInstance().getNotifier().notifyMissed("13800138000");
        ShadowLooper.idleMainLooper();
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
