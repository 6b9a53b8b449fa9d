package blocker.com.alterel.security.callblock.telfirewall.check.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.cloud.QueryExecutor;
import blocker.com.alterel.security.callblock.lookup.TagCache;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.provider.FirewallProvider;

import com.cms.plugin.antiharass.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;

import stubserver.NumberQueryServer;

/**
 * After a stranger's call the post-call popup shows the number and its location and offers to
 * block, save or mark it; picking a category keeps the mark in user_tags and reports it to the
 * number-query server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class PostCallPopupTest {
    private static final Uri USER_TAGS = Uri.parse("content://cn.ks.cm.antivirus.firewall.security/user_tags");
    private static HttpServer server;
    private static String base;

    /** A contacts provider with one contact: the popup is only offered to users who have contacts. */
    public static final class OneContactProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "data1"});
            cursor.addRow(new Object[] {1, "妈妈", "13911112222"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            NumberQueryServer.mount(server);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("antiharass.server", base);
        QueryExecutor.baseUrl = base + "/";
        QueryExecutor.numberQueryUrl = base + "/qn";
        NumberQueryServer.reset();
        Locale.setDefault(Locale.CHINA);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("cn");
        shadowOf(telephony).setSimCountryIso("cn");
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(USER_TAGS);
        if (client == null) {
            Robolectric.setupContentProvider(FirewallProvider.class, USER_TAGS.getAuthority());
        } else {
            client.release();
        }
        Robolectric.setupContentProvider(OneContactProvider.class, "com.android.contacts");
    }

    @Test
    public void popupOffersTheNumberAndPickingACategoryMarksIt() throws Exception {
        CallBlockPopup popup = new CallBlockPopup();
        popup.showFor(RuntimeEnvironment.getApplication(), "13500001234", "北京市");
        ShadowLooper.idleMainLooper();
        assertTrue(popup.added);
        assertEquals("13500001234", ((TextView) popup.findViewById(R.id.d9)).getText().toString());
        assertEquals("北京市", ((TextView) popup.findViewById(R.id.d_)).getText().toString());

        // The first category: harassment.
        popup.findViewById(R.id.cf).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.added);
        assertEquals("骚扰电话", TagCache.getUserTag("8613500001234").name);
        long end = System.currentTimeMillis() + 20000;
        while (NumberQueryServer.markCount("13500001234", "骚扰电话") < 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, NumberQueryServer.markCount("13500001234", "骚扰电话"));
    }
}
