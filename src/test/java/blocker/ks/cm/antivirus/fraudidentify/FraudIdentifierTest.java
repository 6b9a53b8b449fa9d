package blocker.ks.cm.antivirus.fraudidentify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.cloud.CloudClient;
import blocker.com.alterel.security.callblock.cloud.QueryExecutor;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.ks.cm.antivirus.antifraud.matcher.FraudMatcher;
import blocker.ks.cm.antivirus.antifraud.matcher.FraudRuleMatcher;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.fraudidentify.bean.AnalyzeResult;
import blocker.ks.cm.antivirus.hold.Hold1Activity;

import com.cms.plugin.antiharass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.NumberQueryServer;
import stubserver.StubServer;
import stubserver.UrlCheckServer;

/**
 * The fraud check on demand: chat text goes to the fraud rules; a web address the host can't
 * judge comes back unidentified, one that the URL check knows as dangerous is shown so; a number that users marked as fraud on the number-query server is
 * shown as risky on the result page.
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

    /** The user types the text on the fraud-identify page and submits it; the page shows the result. */
    private static Hold1Activity resultPage(String text) throws Exception {
        Intent open = new Intent().putExtra(Hold1Activity.KEY_TO_LOAD_WHICH_FRAGMENT, Hold1Activity.FRAGMENT_FRAUD_IDENTIFY_TAG);
        ActivityController<Hold1Activity> controller = Robolectric.buildActivity(Hold1Activity.class, open).setup();
        Hold1Activity input = controller.get();
        ((EditText) input.findViewById(R.id.ml)).setText(text);
        input.findViewById(R.id.mo).performClick();
        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(input).getNextStartedActivity();
        }
        assertNotNull(next);

        // Hold1Activity is singleTop, so the result comes back to the same activity as a new intent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, input.getPackageManager().getActivityInfo(input.getComponentName(), 0).launchMode);
        controller.newIntent(next);
        shadowOf(Looper.getMainLooper()).idle();
        return input;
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

    @Test
    public void webAddressTheUrlCheckKnowsAsDangerousIsShownAsRisky() throws Exception {
        StubServer.start();
        UrlCheckServer.setVerdict("http://pay.example/refund", "DANGER", "SHELL_SHOCK");
        Hold1Activity page = resultPage("http://pay.example/refund");
        assertEquals("危险网址", ((TextView) page.findViewById(R.id.mx)).getText().toString());
        assertEquals("该网址为危险网址，请勿访问。", ((TextView) page.findViewById(R.id.my)).getText().toString());
    }

    @Test
    public void numberMarkedAsFraudOnTheNumberQueryServerIsShownAsRisky() throws Exception {
        String base = StubServer.start();
        QueryExecutor.baseUrl = base + "/";
        QueryExecutor.numberQueryUrl = base + "/qn";
        QueryExecutor.numberQueryFallbackUrls = new String[] {base + "/qn", base + "/qn"};
        NumberQueryServer.reset();
        for (int i = 0; i < 3; i++) {
            CloudClient.getInstance().queryNumber("86", "13912340000", "zh_CN", new Tag("诈骗电话"), null);
        }
        long end = System.currentTimeMillis() + 20000;
        while (NumberQueryServer.markCount("13912340000", "诈骗电话") < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        Hold1Activity input = resultPage("13912340000");
        TextView verdict = (TextView) input.findViewById(R.id.mx);
        assertEquals("诈骗电话", verdict.getText().toString());
        assertEquals(input.getResources().getColor(R.color.b6), verdict.getCurrentTextColor());
        assertEquals("已被3人标记", ((TextView) input.findViewById(R.id.my)).getText().toString());
    }
}
