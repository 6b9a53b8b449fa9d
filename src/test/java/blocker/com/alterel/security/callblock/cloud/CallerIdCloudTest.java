package blocker.com.alterel.security.callblock.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.cache.CloudResultCache;
import blocker.com.alterel.security.callblock.caller.CallerInfoCache;
import blocker.com.alterel.security.callblock.config.CallerNameResolver;
import blocker.com.alterel.security.callblock.controller.CallBlockHelper;
import blocker.com.alterel.security.callblock.lookup.TagCache;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallerInfo2;
import blocker.com.alterel.security.callblock.telfirewall.check.CallCheckManager;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.NumberQueryServer;
import testsupport.SharedSetup;

/**
 * The number-query side of the caller-ID window against the stand-in number-query server on a
 * loopback port: marks that users report come back as the number's tags with their counts; a
 * user's own mark is kept in user_tags, reported, and blocks the next call when its category is
 * switched on; a cloud spam tag blocks only when the category setting says so; a cloud answer is
 * cached in cloud_cache; a number nobody marked and an unreachable server are failed queries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class CallerIdCloudTest {
    private static final String HARASSMENT = "骚扰电话";
    private static final String FRAUD = "诈骗电话";
    private static final String ADS = "广告推销";
    /** FirewallProvider's cloud_cache table (lookup.CloudCacheContract). */
    private static final Uri CLOUD_CACHE = Uri.parse("content://cn.ks.cm.antivirus.firewall.security/cloud_cache");

    @Before
    public void setUp() throws Exception {
        SharedSetup.numberQueryServer();
        SharedSetup.chinesePhone();
        SharedSetup.firewallProvider(CLOUD_CACHE);
    }

    @Test
    public void reportedMarksComeBackAsTagsWithCounts() throws Exception {
        report("13800138000", HARASSMENT);
        report("13800138000", HARASSMENT);
        report("13800138000", ADS);
        SharedSetup.awaitMarks("13800138000", HARASSMENT, 2);
        SharedSetup.awaitMarks("13800138000", ADS, 1);

        Answer answer = query("13800138000");
        assertNotNull("query failed with " + answer.code, answer.response);
        assertEquals(HARASSMENT, answer.response.defaultTags.get(0).name);
        assertEquals(2, answer.response.defaultTags.get(0).vote);
        assertEquals(1, answer.response.vendorCode);

        // The other client of the same server (CloudClient.search) asks with a trunk zero.
        final Answer cn = new Answer();
        final CountDownLatch done = new CountDownLatch(1);
        CloudClient.getInstance().search("86", "13800138000", "zh_CN", new QuerySearchTask.ICloudSearchResponse() {
            @Override
            public void onSearchReceived(QuerySearchTask.SearchResponse response, int code) {
                cn.response = response;
                done.countDown();
            }

            @Override
            public void onSearchError(Exception e, int code) {
                cn.code = code;
                done.countDown();
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertNotNull("search failed with " + cn.code, cn.response);
        assertEquals(HARASSMENT, cn.response.defaultTags.get(0).name);
        assertEquals(2, cn.response.defaultTags.get(0).vote);
    }

    @Test
    public void userMarkIsKeptReportedAndBlocksTheNextCall() throws Exception {
        CallerInfo2 mark = new CallerInfo2();
        mark.name = FRAUD;
        mark.number = "13912345678";
        CallCheckManager.reportToCloud(mark);

        // Kept in user_tags under country code + national number.
        assertEquals(FRAUD, TagCache.getUserTag("8613912345678").name);
        // Reported to the server, which now answers it for the number.
        SharedSetup.awaitMarks("13912345678", FRAUD, 1);
        assertEquals(FRAUD, query("13912345678").response.defaultTags.get(0).name);

        // The next call from the number picks the mark up and blocks when fraud calls are blocked.
        CallerInfo next = CallerInfo.builder().setNumber("13912345678").build();
        next.searchResponse = new QuerySearchTask.SearchResponse();
        CallerNameResolver.resolveNameFromTags(next);
        CallerNameResolver.pickDisplayName(next);
        assertEquals(FRAUD, next.cloudTagName);
        CallBlockHelper.setEnabled(true);
        AntiharassSettings.setAutoInterceptHarassCalls(1);
        assertTrue(CallBlockHelper.shouldInterceptSpam(next));
        AntiharassSettings.setAutoInterceptHarassCalls(0);
        assertFalse(CallBlockHelper.shouldInterceptSpam(next));
    }

    @Test
    public void cloudSpamTagBlocksOnlyWhenItsCategoryIsOn() throws Exception {
        report("02161234567", HARASSMENT);
        SharedSetup.awaitMarks("02161234567", HARASSMENT, 1);
        QuerySearchTask.SearchResponse response = query("02161234567").response;
        assertNotNull(response);

        CallerInfo info = CallerInfo.builder().setNumber("02161234567").build();
        info.searchResponse = response;
        info.cloudTagName = response.defaultTags.get(0).name;
        CallBlockHelper.setEnabled(true);
        AntiharassSettings.setAutoInterceptHarassCalls(1); // fraud only
        assertFalse(CallBlockHelper.shouldInterceptSpam(info));
        AntiharassSettings.setAutoInterceptHarassCalls(2); // harassment
        assertTrue(CallBlockHelper.shouldInterceptSpam(info));
        assertEquals(2, info.spamLevel);
        AntiharassSettings.setAutoInterceptHarassCalls(0);
    }

    @Test
    public void cloudAnswerIsCachedInCloudCache() throws Exception {
        report("13700001111", ADS);
        SharedSetup.awaitMarks("13700001111", ADS, 1);
        QuerySearchTask.SearchResponse response = query("13700001111").response;
        assertNotNull(response);

        CloudResultCache.getInstance().save("13700001111", response.rawData);
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CLOUD_CACHE,
                new String[] {"response_json"}, "matcher_number=?",
                new String[] {"13700001111"}, null);
        assertNotNull(c);
        try {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(0).contains("DefaultTags"));
        } finally {
            c.close();
        }
        CallerInfo cached = CallerInfoCache.getCached("13700001111");
        assertNotNull(cached);
        assertEquals(ADS, cached.cloudTagName);
        assertEquals(1, cached.searchResponse.defaultTags.get(0).vote);
        assertNull(CallerInfoCache.getCached("13700002222"));
    }

    @Test
    public void unmarkedNumberAndUnreachableServerAreFailedQueries() throws Exception {
        Answer none = query("13600000000");
        assertNull(none.response);
        assertEquals(1007, none.code);

        String saved = QueryExecutor.numberQueryUrl;
        QueryExecutor.numberQueryUrl = "http://127.0.0.1:1/qn";
        try {
            Answer down = query("13800138000");
            assertNull(down.response);
            assertEquals(1003, down.code);
        } finally {
            QueryExecutor.numberQueryUrl = saved;
        }
    }

    @Test
    public void defaultTagListAndCallAnalysisGoThroughTheSameServer() throws Exception {
        final java.util.List<Tag> tags = new java.util.ArrayList<Tag>();
        final CountDownLatch listed = new CountDownLatch(1);
        CloudClient.getInstance().query("86", "zh_CN", new QueryTagsTask.ICloudTagListResponse() {
            @Override
            public void onTagsReceived(QueryTagsTask.TagResponse response) {
                tags.addAll(response.tags);
                listed.countDown();
            }

            @Override
            public void onTagsError(Exception e, int code) {
                listed.countDown();
            }
        });
        assertTrue(listed.await(30, TimeUnit.SECONDS));
        assertEquals(5, tags.size());
        assertEquals(HARASSMENT, tags.get(0).name);

        CallRecord record = new CallRecord();
        record.phoneNumber = "13800138000";
        record.phoneCountryCode = "86";
        final boolean[] ok = new boolean[1];
        final CountDownLatch reported = new CountDownLatch(1);
        CloudClient.getInstance().reportAnalysis("86", java.util.Collections.singletonList(record), new CloudClient.ICloudResponse() {
            @Override
            public void onSuccess() {
                ok[0] = true;
                reported.countDown();
            }

            @Override
            public void onError(Exception e) {
                reported.countDown();
            }
        });
        assertTrue(reported.await(30, TimeUnit.SECONDS));
        assertTrue(ok[0]);
        assertEquals(1, NumberQueryServer.analysisRecordCount());
    }

    static final class Answer {
        QuerySearchTask.SearchResponse response;
        int code;
    }

    /** The binary number query that the caller-ID window's cloud step runs (CloudQueryHelper). */
    static Answer query(String number) {
        final Answer answer = new Answer();
        new CloudNumberQuery("86", number, new SearchCallback() {
            @Override
            public void onSuccess(QuerySearchTask.SearchResponse response, int code) {
                answer.response = response;
                answer.code = code;
            }

            @Override
            public void onFailure(Exception e, int code) {
                answer.code = code;
            }
        }).run();
        return answer;
    }

    private static void report(String number, String tag) {
        CloudClient.getInstance().queryNumber("86", number, "zh_CN", new Tag(tag), null);
    }
}
