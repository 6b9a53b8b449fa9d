package blocker.ks.cm.antivirus.antifraud.matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import blocker.ks.cm.antivirus.antifraud.db.WhiteRuleInfo;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.alterel.notification.bean.ExpandDetailInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * FraudRuleMatcher's conditions: all-hit and any-hit entries, keyword counts, "none of" and
 * ordered keywords, length ranges and white rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class FraudRuleMatcherTest {
    private static final String RULES = "{\"fraud_black_groups\":[{\"group\":7,\"frauds\":["
            // fid 1: all-hit, both conditions, length 5..20
            + "{\"fid\":1,\"limit\":[\"5\",\"20\"],\"title\":\"T1\",\"desc\":\"D1\",\"url\":\"u1\",\"subtitle\":\"S1\","
            + "\"rule\":{\"logic\":0,\"value\":[{\"type\":1,\"count\":1,\"keyword\":[\"验证码\"]},"
            + "{\"type\":1,\"count\":1,\"keyword\":[\"客服\",\"专员\"]}]}},"
            // fid 2: any-hit: two of the keywords, or all in order
            + "{\"fid\":2,\"title\":\"T2\",\"rule\":{\"logic\":1,\"value\":["
            + "{\"type\":1,\"count\":2,\"keyword\":[\"中奖\",\"手续费\",\"保证金\"]},"
            + "{\"type\":3,\"count\":0,\"keyword\":[\"恭喜\",\"中奖\",\"领取\"]}]}},"
            // fid 3: all-hit with a "none of" condition
            + "{\"fid\":3,\"title\":\"T3\",\"rule\":{\"logic\":0,\"value\":["
            + "{\"type\":1,\"count\":1,\"keyword\":[\"刷单\"]},{\"type\":2,\"count\":0,\"keyword\":[\"谨防\"]}]}}"
            + "]}],\"fraud_risky_groups\":[{\"group\":8,\"frauds\":["
            + "{\"fid\":1,\"title\":\"R1\",\"rule\":{\"logic\":0,\"value\":[{\"type\":1,\"count\":1,\"keyword\":[\"借钱\"]}]}}"
            + "]}]}";

    private FraudRuleMatcher matcher;

    @Before
    public void setUp() {
        matcher = FraudRuleMatcher.getInstance();
        matcher.rules.clear();
        matcher.setWhiteRules(null);
    }

    private static ExpandDetailInfo chat(String text) {
        ExpandDetailInfo info = new ExpandDetailInfo(RuntimeEnvironment.getApplication());
        info.setPackageName("com.tencent.mm");
        info.setChatName("张三");
        info.setTickerText("张三: " + text);
        info.setChatContent(text);
        info.setPostTime(1000L);
        return info;
    }

    private AntiFraudInfo match(String text) {
        return (AntiFraudInfo) matcher.match(chat(text));
    }

    @Test
    public void allHitNeedsEveryCondition() {
        matcher.loadRules(RULES);
        AntiFraudInfo hit = match("我是客服，请告诉我验证码");
        assertNotNull(hit);
        assertEquals(7, hit.getRulesId());
        assertEquals(1, hit.getFraudId());
        assertEquals(1, hit.getFraudLevel());
        assertEquals(2, hit.getStatus()); // WeChat
        assertEquals("T1", hit.getUrlTitle());
        assertEquals("D1", hit.getExtraInfo());
        assertEquals("u1", hit.getUrl());
        assertNull(match("请告诉我验证码，谢谢"));
    }

    @Test
    public void lengthRangeIsInclusive() {
        matcher.loadRules(RULES);
        assertNotNull(match("客服验证码"));                                   // 5 chars: lower bound
        assertNotNull(match("客服验证码" + "啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊"));    // 20 chars: upper bound
        assertNull(match("客服验证码" + "啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊"));     // 21 chars: too long
    }

    @Test
    public void anyHitNeedsOneCondition() {
        matcher.loadRules(RULES);
        AntiFraudInfo byCount = match("中奖了，先交手续费");
        assertNotNull(byCount);
        assertEquals(2, byCount.getFraudId());
        AntiFraudInfo byOrder = match("恭喜你中奖，请尽快领取");
        assertNotNull(byOrder);
        assertEquals(2, byOrder.getFraudId());
        assertNull(match("领取中奖，恭喜"));   // wrong order, one keyword of the count
    }

    @Test
    public void noneOfConditionExcludes() {
        matcher.loadRules(RULES);
        assertEquals(3, match("在家刷单日赚三百").getFraudId());
        assertNull(match("谨防刷单诈骗"));
    }

    @Test
    public void whiteRuleSkipsEntry() {
        matcher.loadRules(RULES);
        WhiteRuleInfo white = new WhiteRuleInfo();
        white.groupId = 7;
        white.itemId = 1;
        matcher.setWhiteRules(Collections.singletonList(white));
        assertNull(match("我是客服，请告诉我验证码"));
        assertNotNull(match("在家刷单日赚三百"));
    }

    @Test
    public void countMinusOneNeedsEveryKeyword() {
        matcher.loadRules("{\"fraud_black_groups\":[{\"group\":7,\"frauds\":["
                + "{\"fid\":4,\"title\":\"T4\",\"rule\":{\"logic\":0,\"value\":["
                + "{\"type\":1,\"count\":-1,\"keyword\":[\"公安\",\"安全账户\"]}]}}]}]}");
        AntiFraudInfo hit = match("我是公安，请把钱转到安全账户");
        assertNotNull(hit);
        assertEquals(4, hit.getFraudId());
        assertNull(match("我是公安，请配合调查"));
    }

    @Test
    public void riskyGroupHasLevelTwo() {
        matcher.loadRules(RULES);
        AntiFraudInfo hit = match("能借钱给我吗");
        assertEquals(8, hit.getRulesId());
        assertEquals(2, hit.getFraudLevel());
    }

}
