package blocker.antivirus.antiharass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.net.Uri;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The spam report: an inbox SMS picked on ReportRubbishSmsActivity and reported with
 * the blacklist switch on puts its sender on the blacklist, and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class ReportRubbishSmsTest {

    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void reportedSenderIsBlacklisted() throws Exception {
        Robolectric.setupContentProvider(InterceptionRecordsTest.InboxProvider.class, "sms");
        ContentValues sms = new ContentValues();
        sms.put("address", "10690000123");
        sms.put("body", "【某贷】无抵押秒到账，回T退订");
        sms.put("date", System.currentTimeMillis());
        sms.put("type", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);

        ReportRubbishSmsActivity page = Robolectric.buildActivity(ReportRubbishSmsActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.gj);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.gz).performClick();
        page.findViewById(R.id.gm).performClick();
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.common_dialog_ok_btn).performClick();
        for (int i = 0; i < 50 && !page.isFinishing(); i++) {
            idle(100);
        }
        assertTrue(page.isFinishing());
        assertTrue(new BlacklistStore(RuntimeEnvironment.getApplication()).exists(new CallInfo("10690000123")));
    }
}
