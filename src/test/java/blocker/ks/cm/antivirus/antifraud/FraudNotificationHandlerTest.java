package blocker.ks.cm.antivirus.antifraud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import blocker.com.alterel.security.callblock.smsfirewall.util2.AesCipher;
import blocker.ks.cm.antivirus.antifraud.list.AntiFraudCallback;
import blocker.ks.cm.antivirus.antifraud.list.AntiFraudDatabase;
import blocker.ks.cm.antivirus.antifraud.matcher.FraudMatcher;
import blocker.ks.cm.antivirus.antifraud.matcher.FraudRuleMatcher;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antiharass.firewall.update.UpdateScheduler;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.provider.AntiFraudMsgListContract;

import com.alterel.security_cn.cluster.loader.PluginHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.SharedSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * A chat notification that the host hands to the listener the Application registered is matched
 * against the shipped fraud rules: one that matches is kept in anti_fraud_msg_list, one that doesn't
 * is not. Rules that the IM-rule alarm's update brings are used from the next chat on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class FraudNotificationHandlerTest {

    @Before
    public void setUp() throws Exception {
        SharedSetup.firewallProvider(AntiFraudMsgListContract.contentUri);
        RuntimeEnvironment.getApplication().getContentResolver().delete(AntiFraudMsgListContract.contentUri, null, null);
        // the shared matcher reloads the shipped rules
        Field rules = FraudMatcher.class.getDeclaredField("rules");
        rules.setAccessible(true);
        ((List<?>) rules.get(FraudRuleMatcher.getInstance())).clear();
        FraudRuleMatcher.getInstance().setWhiteRules(null);
    }

    private static StatusBarNotification chat(String pkg, String name, String text) {
        Notification notification = new Notification();
        notification.extras = new Bundle();
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, name);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        notification.tickerText = name + ": " + text;
        return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, 0, notification,
                Process.myUserHandle(), 123456789L);
    }

    private static List<AntiFraudInfo> stored() {
        final List<AntiFraudInfo> out = new ArrayList<AntiFraudInfo>();
        AntiFraudDatabase.getInstance().loadAll(new AntiFraudCallback() {
            public void onStart() {
            }

            public void onError() {
            }

            public void onComplete(List<AntiFraudInfo> infos) {
                out.addAll(infos);
            }
        });
        return out;
    }

    private static List<AntiFraudInfo> waitStored(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        List<AntiFraudInfo> infos = stored();
        while (infos.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            infos = stored();
        }
        return infos;
    }

    @Test
    public void matchingChatIsKeptOtherIsNot() throws Exception {
        // The Application registered NotificationInterceptListener with the host (1048586).
        PluginHost.postNotification(chat("com.tencent.mm", "李四", "晚上一起吃饭吗？"));
        PluginHost.postNotification(chat("com.tencent.mm", "淘宝客服",
                "您好，我是淘宝客服，您的订单可以退款，请点击链接办理"));
        List<AntiFraudInfo> infos = waitStored(1);
        Thread.sleep(300);
        infos = stored();
        assertEquals(1, infos.size());
        AntiFraudInfo info = infos.get(0);
        assertEquals(2, info.getStatus());           // WeChat
        assertEquals("淘宝客服", info.getTitle());
        assertTrue(info.getContent().contains("退款"));
        assertEquals(1, info.getRulesId());
        assertEquals(1, info.getFraudId());
        assertEquals("冒充客服诈骗", info.getUrlTitle());
        assertEquals(123456789L, info.getTime());
        // AntifraudWindow is posted to the main thread and shown through BasePopActivity
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        android.content.Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals("com.common.controls.window.BasePopActivity", shown.getComponent().getClassName());
    }

    @Test
    public void checkReturnsTheKeptRecord() {
        com.alterel.notification.bean.ExpandDetailInfo detail =
                new com.alterel.notification.bean.ExpandDetailInfo(RuntimeEnvironment.getApplication());
        detail.setPackageName("com.tencent.mobileqq");
        detail.setChatName("王五");
        detail.setChatContent("恭喜你中奖了，请尽快领取奖品");
        detail.setTickerText("王五: 恭喜你中奖了，请尽快领取奖品");
        AntiFraudInfo kept = FraudNotificationHandler.getInstance().check(detail);
        assertNotNull(kept);
        assertEquals(3, kept.getStatus());           // QQ
        assertEquals(2, kept.getFraudId());
        assertEquals(1, stored().size());
        detail.setChatContent("明天见");
        assertNull(FraudNotificationHandler.getInstance().check(detail));
        assertEquals(1, stored().size());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadedRuleMatchesTheNextChat() throws Exception {
        PluginHost.postNotification(chat("com.tencent.mm", "淘宝客服",
                "您好，我是淘宝客服，您的订单可以退款，请点击链接办理"));
        assertEquals(1, waitStored(1).size());   // the shipped rules are loaded
        String rules = "{\"fraud_black_groups\":[{\"group\":9,\"frauds\":[{\"fid\":5,\"title\":\"航班改签诈骗\","
                + "\"rule\":{\"logic\":0,\"value\":[{\"type\":1,\"count\":1,\"keyword\":[\"航班取消\"]}]}}]}],\"fraud_risky_groups\":[]}";
        File zip = new File(SharedSetup.updateServer(), "rules/messagefirewall/fraud_black_rules.zip");
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("fraud_black_rules.json"));
        out.write(AesCipher.encrypt(rules).getBytes("UTF-8"));
        out.close();

        assertTrue(SharedSetup.fireUpdateAlarm(UpdateScheduler.IM_FRAUD_RULE_ACTION));
        PluginHost.postNotification(chat("com.tencent.mm", "航空公司", "您的航班取消了，请联系改签"));
        List<AntiFraudInfo> infos = waitStored(2);
        assertEquals(2, infos.size());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
