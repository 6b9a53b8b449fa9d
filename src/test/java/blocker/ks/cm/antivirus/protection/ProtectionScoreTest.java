package blocker.ks.cm.antivirus.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blocker.antivirus.dnd.ui.DNDSettingsActivity;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.hold.Hold1Activity;
import blocker.ks.cm.antivirus.protection.score.ScoreListener;
import blocker.ks.cm.antivirus.protection.score.ScoreManager;
import blocker.ks.cm.antivirus.protection.score.ScoreTable;
import blocker.ks.cm.antivirus.protection.score.rule.ArticleScoreRule;
import blocker.ks.cm.antivirus.protection.score.rule.AutoPermScoreRule;
import blocker.ks.cm.antivirus.protection.score.rule.FuncScoreRule;
import blocker.ks.cm.antivirus.protection.score.rule.PermScoreRule;

import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;
import com.cms.plugin.antiharass.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The protection score: the score with a permission granted is higher than without it,
 * the score table's "k=v;" persistence, the rules' sums, and the page opened from Hold1Activity
 * with no extras, whose cards open what they open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class ProtectionScoreTest {

    @Before
    public void setUp() {
        AntiharassCommander.clearHandlers();
        // The host's preferences outlive a test (the host manager is process-wide): start from an
        // empty score table, DND off and no article progress.
        HostPrefs.setGlobalString("key_persistence_table", "");
        HostPrefs.setGlobalBoolean("dnd_main_enable", false);
        ProtectionPrefs.setLastArticleIndex(-1);
        HostPrefs.setGlobalInt("key_click_article_card_count", 0);
    }

    @After
    public void tearDown() {
        // The manager is a process-wide singleton holding the article database of this test's
        // Application.
        ProtectiveAbilityManager.getInstance().release();
        AntiharassCommander.clearHandlers();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void grantNotificationAccess() {
        Settings.Secure.putString(context().getContentResolver(), "enabled_notification_listeners",
                context().getPackageName() + "/blocker.ks.cm.antivirus.NotificationListener");
    }

    /** Scores on ScoreWorkerThread and waits for the listeners' call. */
    private static int scoreOnWorker() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        ScoreListener listener = new ScoreListener() {
            @Override
            public void onScoreFinished(int requestCode) {
                done.countDown();
            }
        };
        ProtectiveAbilityManager manager = ProtectiveAbilityManager.getInstance();
        manager.addScoreListener(listener);
        manager.calculateScore(0);
        assertTrue("scored on the worker", done.await(5, TimeUnit.SECONDS));
        manager.removeScoreListener(listener);
        return manager.getLevelScore();
    }

    @Test
    public void scoreWithNotificationAccessIsHigher() throws Exception {
        ScoreWorkerThread.startWorker();
        int without = scoreOnWorker();
        grantNotificationAccess();
        int with = scoreOnWorker();
        assertEquals("notification access is worth 200", without + 200, with);
        assertEquals(200, ProtectiveAbilityManager.getInstance().getScoreEngine().getPermNotiScore());

        // A switch counts too: turning DND on adds its 2 points.
        HostPrefs.setGlobalBoolean("dnd_main_enable", true);
        assertEquals(with + 2, scoreOnWorker());
    }

    @Test
    public void scoreTablePersistsAsKeyValueRows() {
        ScoreTable table = new ScoreTable();
        table.setNotiScore(200);
        table.setFloatWindowScore(50);
        table.setAntiFraudArticleScore(-5);
        table.saveToPersistence();

        String saved = HostPrefs.getGlobalString("key_persistence_table", "");
        assertTrue(saved, saved.contains("key_score_perm_noti=200;"));
        assertTrue(saved, saved.contains("key_score_anti_fraud_article=-5;"));
        assertTrue(saved, saved.contains("key_score_init_score=285;"));
        assertTrue(saved, saved.endsWith(";"));

        ScoreTable loaded = new ScoreTable();
        assertEquals(200, loaded.getNotiScore());
        assertEquals(50, loaded.getFloatWindowScore());
        assertEquals(-5, loaded.getAntiFraudArticleScore());
        assertEquals(0, loaded.getDndScore());
        assertEquals(285, loaded.getScore("key_score_init_score"));
    }

    @Test
    public void rulesSumToTheirMaximum() throws Exception {
        ScoreTable table = new ScoreTable();

        // Nothing granted but the overlay, which a stock ROM allows: 50 of 200+50+15+15+10.
        PermScoreRule perm = new PermScoreRule(table);
        perm.calculateScore();
        assertEquals(50, perm.getObtainedScore());
        assertEquals(240, perm.getUnobtainedScore());
        grantNotificationAccess();
        perm.calculateScore();
        assertEquals(250, perm.getObtainedScore());
        assertEquals(40, perm.getUnobtainedScore());

        // Anti-disturb, DND and family, 2 each; DND switched on.
        FuncScoreRule func = new FuncScoreRule(table);
        func.calculateScore();
        assertEquals(0, func.getObtainedScore());
        assertEquals(6, func.getUnobtainedScore());
        HostPrefs.setGlobalBoolean("dnd_main_enable", true);
        func.calculateScore();
        assertEquals(2, func.getObtainedScore());
        assertEquals(4, func.getUnobtainedScore());

        // The host does not run auto-start itself, so the 80 stability points are open.
        AutoPermScoreRule auto = new AutoPermScoreRule(table);
        auto.calculateScore();
        assertEquals(0, auto.getObtainedScore());
        assertEquals(80, auto.getUnobtainedScore());

        // remind_article_id.db: after the saved position, each read article adds 5 (not on the
        // first use of the score), five unread in a row take 5.
        HostPrefs.setGlobalBoolean("key_first_use_score_func", true);
        ProtectionPrefs.markFirstUseScore();
        SQLiteDatabase db = ProtectiveAbilityManager.getInstance().getArticleDb().getWritableDatabase();
        int[] readStates = {1, 0, 1, 0, 0, 0, 0, 0};
        for (int i = 0; i < readStates.length; i++) {
            ContentValues row = new ContentValues();
            row.put("article_id", 100 + i);
            row.put("read_state", readStates[i]);
            db.insert("article_info", null, row);
        }
        ProtectionPrefs.setLastArticleIndex(0);
        ArticleScoreRule article = new ArticleScoreRule(table);
        article.calculateScore();
        assertEquals(5 + 5 - 5, article.getObtainedScore());
        assertEquals(5, table.getAntiFraudArticleScore());
        // Progress is kept: a second run scores nothing again.
        article.calculateScore();
        assertEquals(5, article.getObtainedScore());

        // The engine sums all four over the saved table.
        table.saveToPersistence();
        ScoreManager manager = new ScoreManager();
        manager.calculateScore(0);
        assertEquals(285 + 250 + 2 + 0 + 5, manager.getCurrentScore());
        assertEquals(40 + 4 + 80 + 0, manager.getMissedScore());
    }

    @Test
    public void readArticleEndsARunOfUnreadArticles() {
        // One unread, one read, then four unread: no run of five unread in a row, so only the
        // read article's 5 points count.
        ScoreTable table = new ScoreTable();
        HostPrefs.setGlobalBoolean("key_first_use_score_func", true);
        ProtectionPrefs.markFirstUseScore();
        SQLiteDatabase db = ProtectiveAbilityManager.getInstance().getArticleDb().getWritableDatabase();
        db.delete("article_info", null, null);
        int[] readStates = {0, 1, 0, 0, 0, 0};
        for (int i = 0; i < readStates.length; i++) {
            ContentValues row = new ContentValues();
            row.put("id", i + 1);
            row.put("article_id", 200 + i);
            row.put("read_state", readStates[i]);
            db.insert("article_info", null, row);
        }
        ProtectionPrefs.setLastArticleIndex(0);
        ArticleScoreRule article = new ArticleScoreRule(table);
        article.calculateScore();
        assertEquals(5, article.getObtainedScore());
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static List<TextView> textViews(View root, List<TextView> out) {
        if (root instanceof TextView) {
            out.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                textViews(group.getChildAt(i), out);
            }
        }
        return out;
    }

    private static View rowWithText(View root, String text) {
        for (TextView view : textViews(root, new ArrayList<TextView>())) {
            if (text.contentEquals(view.getText())) {
                View row = view;
                while (row.getParent() instanceof View && !row.hasOnClickListeners()) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        return null;
    }

    @Test
    public void hold1WithoutExtrasShowsTheScoreAndItsCards() throws Exception {
        final List<Object[]> hostPages = new ArrayList<Object[]>();
        AntiharassCommander.setHandler(7217285, new AntiharassCommander.Handler() {
            @Override
            public Object invoke(Object... args) {
                hostPages.add(args);
                return null;
            }
        });
        ScoreWorkerThread.startWorker();
        Activity hold = Robolectric.buildActivity(Hold1Activity.class, new Intent()).setup().get();
        idle(500);

        View root = hold.findViewById(R.id.q3).getRootView();
        assertEquals(hold.getString(R.string.q1), ((TextView) hold.findViewById(R.id.gv)).getText().toString());
        // The slots show the scores: level and total.
        int level = ProtectiveAbilityManager.getInstance().getLevelScore();
        assertTrue(level > 285);
        for (int id : new int[]{R.id.qa, R.id.qb, R.id.qc, R.id.qd, R.id.qe}) {
            assertTrue("card in container " + id, ((ViewGroup) hold.findViewById(id)).getChildCount() > 0);
        }
        // The permission card's title names the open permission points.
        TextView permTitle = (TextView) ((ViewGroup) hold.findViewById(R.id.qa)).getChildAt(0).findViewById(R.id.qn);
        assertEquals(String.format(hold.getString(R.string.bh),
                ProtectiveAbilityManager.getInstance().getScoreEngine().getPermTotalScore()),
                permTitle.getText().toString());

        // The permission card opens the host's call-block page (115).
        ((ViewGroup) hold.findViewById(R.id.qa)).getChildAt(0).performClick();
        assertEquals(1, hostPages.size());
        assertEquals(115, hostPages.get(0)[0]);

        // The scan card runs the host's scan (114).
        ((ViewGroup) hold.findViewById(R.id.qb)).getChildAt(0).performClick();
        assertEquals(114, hostPages.get(1)[0]);

        // The DND tip opens the DND settings.
        View dndTip = rowWithText(hold.findViewById(R.id.qd), hold.getString(R.string.ic));
        assertNotNull(dndTip);
        dndTip.performClick();
        Intent started = shadowOf(hold).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DNDSettingsActivity.class.getName(), started.getComponent().getClassName());

        // The article card opens the anti-fraud class page on the first visit, and that read
        // adds 10 to the score.
        final List<Object[]> articles = new ArrayList<Object[]>();
        AntiharassCommander.setHandler(7213198, new AntiharassCommander.Handler() {
            @Override
            public Object invoke(Object... args) {
                articles.add(args);
                return null;
            }
        });
        int before = scoreOnWorker();
        ((ViewGroup) hold.findViewById(R.id.qc)).getChildAt(0).performClick();
        assertEquals(1, articles.size());
        assertEquals("http://static.example/safeclass/index.html", articles.get(0)[1]);
        assertEquals(before + 10, scoreOnWorker());
    }
}
