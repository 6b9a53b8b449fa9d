package blocker.com.alterel.security.callblock.telfirewall.check.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.lookup.TagCache;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import testsupport.SharedSetup;

/**
 * After a stranger's call the post-call popup shows the number and its location and offers to
 * block, save or mark it; picking a category keeps the mark in user_tags and reports it to the
 * number-query server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class PostCallPopupTest {
    private static final Uri USER_TAGS = Uri.parse("content://cn.ks.cm.antivirus.firewall.security/user_tags");

    /** A contacts provider with one contact: the popup is only offered to users who have contacts. */
    public static final class OneContactProvider extends SharedSetup.ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "data1"});
            cursor.addRow(new Object[] {1, "妈妈", "13911112222"});
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        SharedSetup.numberQueryServer();
        SharedSetup.chinesePhone();
        SharedSetup.firewallProvider(USER_TAGS);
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
        SharedSetup.awaitMarks("13500001234", "骚扰电话", 1);
    }
}
