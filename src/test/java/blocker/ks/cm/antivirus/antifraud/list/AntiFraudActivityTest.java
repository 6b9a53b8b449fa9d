package blocker.ks.cm.antivirus.antifraud.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.provider.AntiFraudMsgListContract;

import com.cms.plugin.antiharass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.SharedSetup;

/**
 * AntiFraudActivity lists the caught chat messages kept in anti_fraud_msg_list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class AntiFraudActivityTest {

    @Before
    public void setUp() {
        SharedSetup.firewallProvider(AntiFraudMsgListContract.contentUri);
        RuntimeEnvironment.getApplication().getContentResolver().delete(AntiFraudMsgListContract.contentUri, null, null);
    }

    @Test
    public void listsKeptMessages() throws Exception {
        AntiFraudDatabase.getInstance().save(new AntiFraudInfo(2, "淘宝客服", "淘宝客服: 您的订单可以退款，请点击链接",
                2000L, "com.tencent.mm", "https://article.example/antifraud/refund.html", "冒充客服诈骗",
                1, 1, 1, "对方自称客服，以退款为由索要验证码。", "揭秘客服退款骗局"));
        AntiFraudActivity activity = Robolectric.buildActivity(AntiFraudActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.anti_fraud_list);
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("淘宝客服", ((TextView) row.findViewById(R.id.aw)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.ay)).getText().toString().contains("微信消息"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.anti_fraud_count).getVisibility());
    }
}
