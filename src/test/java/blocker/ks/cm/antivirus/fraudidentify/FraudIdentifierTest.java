package blocker.ks.cm.antivirus.fraudidentify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import blocker.ks.cm.antivirus.antifraud.matcher.FraudMatcher;
import blocker.ks.cm.antivirus.antifraud.matcher.FraudRuleMatcher;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.fraudidentify.bean.AnalyzeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The fraud check on demand: chat text goes to the fraud rules; a web address the host can't
 * judge comes back unidentified.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class FraudIdentifierTest {

    @Before
    public void setUp() throws Exception {
        Field rules = FraudMatcher.class.getDeclaredField("rules");
        rules.setAccessible(true);
        ((List<?>) rules.get(FraudRuleMatcher.getInstance())).clear();
        FraudRuleMatcher.getInstance().setWhiteRules(null);
    }

    private static AnalyzeResult identify(String text) throws InterruptedException {
        final AtomicReference<AnalyzeResult> result = new AtomicReference<AnalyzeResult>();
        FraudIdentifier identifier = new FraudIdentifier();
        identifier.identify(text, new ResultCallback() {
            @Override
            public void onAnalyzed(AnalyzeResult analyzeResult) {
                result.set(analyzeResult);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void chatTextMatchingARuleIsFraud() throws Exception {
        String text = "您好，我是淘宝客服，您的订单可以退款，请点击链接办理";
        AnalyzeResult result = identify(text);
        assertNotNull(result);
        assertEquals(1, result.getIdentifyType());
        assertEquals(1, result.getRiskLevel());
        assertEquals("疑似诈骗", result.getTitle());
        assertEquals("https://article.example/antifraud/refund.html", result.getFraudUrl());
        assertEquals(text, result.getContent());
    }

    @Test
    public void webAddressTheHostCantJudgeIsUnidentified() throws Exception {
        AnalyzeResult result = identify("http://shop.example/pay");
        assertNotNull(result);
        assertEquals(0, result.getIdentifyType());
        assertEquals("http://shop.example/pay", result.getContent());
    }
}
