package blocker.com.alterel.security.callblock.smsfirewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;
import com.alterel.security_cn.cluster.loader.PluginHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;
import stubserver.UrlCheckServer;

import blocker.antivirus.antiharass.ui.InterceptionRecordsTest;
import blocker.com.alterel.security.callblock.smsfirewall.check.MessageChecker;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsRequest;
import blocker.com.alterel.security.callblock.smsfirewall.ui.CheatSmsWindow;
import blocker.ks.cm.antivirus.antiharass.commands.CallEndController;
import blocker.ks.cm.antivirus.antiharass.firewall.sms.SmsFirewallController;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockUtils;

/**
 * The SMS firewall and its verification codes as the stand-in host drives them (host command
 * 7217252 with address, body and the
 * host's Runnable; 7217270 / 7217309 for verification codes; the link check 7213160 through the
 * URL check service), on the rule files shipped in
 * assets/smsfirewall. The Runnable is the host's intercept action: it runs for every code that
 * MessageChecker.isInterceptType does not let through (0 clean, 4 user whitelist, 6, 12 keyword
 * whitelist pass).
 */
@RunWith(RobolectricTestRunner.class)
public class SmsFirewallCommandTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AntiharassSettings.init();
        new CallEndController().initialize();          // provider authority used by SmsRuleStore
        PluginHost.attach(app);
        new SmsFirewallController(app).load(true);     // RuleStore + URL poster, rule dirs
        ShadowLooper.idleMainLooper();
        AntiharassCommander.clearHandlers();
    }

    private int send7217252(String address, String body) throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        PluginHost.send(7217252, address, body, new Runnable() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        });
        return runs.get();
    }

    private int rowsFor(String content) {
        Uri uri = Uri.parse("content://cn.ks.cm.antivirus.firewall.security/sms_rules");
        Cursor c = app.getContentResolver().query(uri, null, "content=?", new String[]{content}, null);
        try {
            return c == null ? 0 : c.getCount();
        } finally {
            if (c != null) c.close();
        }
    }

    private int code(String sender, String body) {
        SmsRequest re = new SmsRequest(sender, body);
        re.deferred = true;
        return MessageChecker.getInstance().checkMessage(re).code;
    }

    // --- host command 7217252 -------------------------------------------------------------

    @Test
    public void spamIsKeptAndIntercepted() throws Exception {
        String body = "【某商城】双十一优惠活动开启，回T退订";     // black rule group 8 -> code 1
        assertEquals(1, send7217252("10690001", body));
        assertEquals(1, rowsFor(body));                      // kept in sms_rules (pre_flag 0)
    }

    @Test
    public void cleanMessagePassesWithoutTheInterceptRunnable() throws Exception {
        String body = "明天开会记得带材料";                      // no rule, <= 50 chars -> code 0
        assertEquals(0, send7217252("13800000005", body));
        assertEquals(0, rowsFor(body));
    }

    @Test
    public void riskyLinkReportedByTheHostRunsTheInterceptRunnable() throws Exception {
        // The host's URL check (7213160: tag, runnable, url, callback) asks the URL check service.
        StubServer.start();
        UrlCheckServer.setVerdict("http://www.prize-example.com", "DANGER", "SHELL_SHOCK");
        String body = "恭喜您获得奖品，点击 www.prize-example.com 领取";
        assertEquals(1, send7217252("13800000009", body));   // run by the URL callback
        assertEquals(1, rowsFor(body));                      // SmsRuleStore.recordIncomingSms
    }

    @Test
    public void queuedInterceptRunsOnceForTheBlacklistedMessagesThatFollow() throws Exception {
        SmsBlockUtils.addRuleToStore(new CallInfo("13800000010"));    // SMS from it are blocked
        final AtomicInteger runs = new AtomicInteger();
        PluginHost.send(7217252, "13800000005", "明天开会记得带材料", new Runnable() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        });
        assertEquals(0, runs.get());                          // clean: queued for the inbox check
        assertEquals(3, MessageChecker.getInstance().checkMessage(new SmsRequest("13800000010", "在吗")).code);
        assertEquals(3, MessageChecker.getInstance().checkMessage(new SmsRequest("13800000010", "回电话")).code);
        assertEquals(1, runs.get());
    }

    @Test
    public void emptySenderGivesTheEmptyResult() throws Exception {
        assertEquals(0, send7217252("", "明天开会记得带材料"));          // code 0: no intercept run
        assertEquals(0, PluginHost.send(7217273, null, "", "明天开会记得带材料"));
    }

    // --- MessageChecker rule order and result codes ---------------------------------------

    @Test
    public void blackRuleGroupsGiveTheirCodes() {
        assertEquals(2, code("13800000000", "您的银行卡涉嫌洗钱，请立即转入安全账户"));   // group 2
        assertEquals(1, code("10690002", "全场低至3折，快来抢购吧！"));                 // group 8
        assertEquals(7, code("13800000001", "澳门娱乐城上线，首存送彩金"));             // group 12
        assertEquals(8, code("13800000004", "特殊服务上门"));                         // group 13
        assertEquals(9, code("13800000002", "您的积分即将过期，请尽快兑换"));           // group 14
        assertEquals(10, code("13800000003", "专业代开发票，联系电话"));               // group 15
    }

    @Test
    public void whiteRulesComeBeforeBlackRules() {
        assertEquals(0, code("95588", "尊敬的客户，您的账户参加优惠活动，回T退订"));
    }

    @Test
    public void keywordClassifierRunsOnLongBodiesOnly() {
        String loan = "急用钱？低息贷款，额度高审批快当天放款，利息低至千分之三，点击链接领取您的专属额度吧朋友们快来看看，名额有限先到先得";
        assertTrue(loan.length() > 50);
        assertEquals(11, code("13800000006", loan));                                    // level 1
        assertEquals(0, code("13800000007", loan.substring(0, 40)));                    // length rule
        assertEquals(0, code("13800000008",
                "同学们好，明天下午三点在三楼会议室开会讨论项目进度，晚饭后大家再一起整理材料，请准时参加不要迟到谢谢各位"));
    }

    @Test
    public void blockingOffLetsRulesPass() {
        AntiharassSettings.putConfig("smsblock_enabled", false);    // key of isSmsBlockEnabled
        try {
            assertEquals(0, code("13800000000", "您的银行卡涉嫌洗钱，请立即转入安全账户"));
        } finally {
            AntiharassSettings.putConfig("smsblock_enabled", true);
        }
    }

    @Test
    public void interceptTypesAre0_4_6_12() throws Exception {
        for (int c = 0; c <= 12; c++) {
            boolean pass = c == 0 || c == 4 || c == 6 || c == 12;
            assertEquals(pass, PluginHost.send(7217260, c));
        }
    }

    // --- verification codes ---------------------------------------------------------------

    @Test
    public void securityCodeCommands() throws Exception {
        assertEquals(Boolean.TRUE, PluginHost.send(7217309, "1069000", "【某银行】您的验证码是385912，5分钟内有效"));
        assertEquals(Boolean.FALSE, PluginHost.send(7217309, "13800000005", "明天开会记得带材料"));

        PluginHost.send(7217270, Boolean.TRUE);                        // no SMS permission yet
        assertFalse(AntiharassSettings.isSecurityCodeSwitchInSetting());
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_SMS,
                android.Manifest.permission.RECEIVE_SMS);
        PluginHost.send(7217270, Boolean.TRUE);
        assertTrue(AntiharassSettings.isSecurityCodeSwitchInSetting());
    }

    @Test
    public void codeBeforeAFinalKeywordOrAfterALongerNumberIsFound() throws Exception {
        // The keyword ends the text, with the code before it.
        assertEquals(Boolean.TRUE, PluginHost.send(7217309, "1069000", "385912是您的验证码"));
        // The code's digits first appear inside an earlier, longer order number.
        assertEquals(Boolean.TRUE, PluginHost.send(7217309, "1069000", "订单12345678已发货，请凭验证码1234签收"));
    }

    @Test
    public void inboxCodeSmsIsCheckedAndShowsTheCodeWindow() throws Exception {
        Robolectric.setupContentProvider(InterceptionRecordsTest.InboxProvider.class, "sms");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_SMS,
                android.Manifest.permission.RECEIVE_SMS);
        PluginHost.send(7217270, Boolean.TRUE);  // the host has asked for the permission and turns the code helper on
        // A new SMS lands in the system inbox.
        ContentValues sms = new ContentValues();
        sms.put("address", "1069000");
        sms.put("body", "【某银行】您的验证码是385912，5分钟内有效");
        sms.put("date", String.valueOf(System.currentTimeMillis()));
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        for (int i = 0; i < 50 && !CheatSmsWindow.getInstance().added; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        TextView title = (TextView) CheatSmsWindow.getInstance().findViewById(com.cms.plugin.antiharass.R.id.g4);
        assertEquals("验证码：385912", title.getText().toString());
        assertTrue(CheatSmsWindow.getInstance().added);
    }
}
