/*
 * Shows a protection-panel card that invites the user to read an article for protection points.
 * isActive decides whether the card appears, and it also sets firstTime and article. refresh,
 * updateScore, getStatType and onCardClicked read those two fields, so isActive must run before
 * the card is clicked or its banner shown. refresh builds one ArticleReadItem banner. onDetach
 * shows the banner and sets the score label, once at once and again 500 ms later on the main
 * thread. Taps on the card and on the banner both go to onCardClicked, which awards points once,
 * counts the click and opens either a fixed reading page or the last pulled article.
 */
package blocker.ks.cm.antivirus.protection.card;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import blocker.ks.cm.antivirus.antiharass.article.ArticleCache;
import blocker.ks.cm.antivirus.antiharass.article.ArticleInfo;
import blocker.ks.cm.antivirus.antiharass.banner.BannerCard;
import blocker.ks.cm.antivirus.antiharass.banner.BannerController;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.panel.PanelCallback;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.antifraud.FraudClickRecords;
import blocker.ks.cm.antivirus.common.ui.InScreenTextView;
import blocker.ks.cm.antivirus.common.ui.ViewShowListener;
import blocker.ks.cm.antivirus.protection.ProtectionPrefs;
import blocker.ks.cm.antivirus.protection.ProtectiveAbilityManager;
import blocker.ks.cm.antivirus.protection.score.ScoreManager;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.NetworkUtils;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;

public final class ArticleReadCard extends BaseCard
{
    /**
     * True when the last pulled article exists and ProtectiveAbilityManager does not yet allow its
     * passage number; isActive recomputes it on each call.
     */
    private boolean hasUnreadArticle;
    private ArrayList<BannerCard> items;
    private TextView scoreView;
    private ScoreManager scoreManager;
    private Handler handler;
    /**
     * Set by isActive and true only on first page entry with no unread article. It switches the
     * card to fixed text, a 10-point reward and the general reading page.
     */
    boolean firstTime;
    /**
     * Set on a click made while the network is available; once true, isActive returns false for
     * this instance.
     */
    private boolean clicked;
    /**
     * Re-runs updateScore. Both onDetach and the retry in formatScore remove any pending copy
     * before posting, so only one is ever queued.
     */
    private Runnable refreshTask;
    private ArticleReadItem readItem;
    /**
     * Last pulled article as seen by isActive; ArticleReadItem reads it for its text, and
     * onCardClicked reads it when firstTime is false.
     */
    ArticleInfo article;
    /**
     * Bound by ArticleReadItem.onShown rather than by this class.
     */
    TextView titleView;
    TextView summaryView;

    public ArticleReadCard( Activity activity, ViewGroup parent, Handler handler, PanelCallback panelCallback )
    {
        super( activity, parent, handler, panelCallback );
        items = new ArrayList<BannerCard>();
        firstTime = false;
        clicked = false;
        refreshTask = new Runnable()
        {
            @Override
            public final void run()
            {
                updateScore();
            }
        };
        scoreManager = ProtectiveAbilityManager.getInstance().getScoreEngine();
        // A main-looper handler kept apart from the one passed to the base class, so score
        // refreshes run on the UI thread that owns scoreView.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.d2;
    }

    @Override
    public final void refresh()
    {
        // Runs once the card layout is inflated; the banner is placed in this container and shown
        // later by onDetach.
        cardView = (LinearLayout) view.findViewById( R.id.qk );
        readItem = new ArticleReadItem( this, activity, cardView );
        items.add( readItem );
        view.setOnClickListener( this );
        ( (InScreenTextView) view.findViewById( R.id.ek ) ).setViewShowListener( new ViewShowListener()
        {

            @Override
            public final void onShow()
            {
                // Reports action 1 with the current stat type when the header text is shown on
                // screen.
                TelFirewallStats.reportProtectAbility( 0, 0, getStatType(), (byte) 1 );
            }
        } );
        scoreView = (TextView) view.findViewById( R.id.qn );

    }

    @Override
    public final void onDetach()
    {
        // Sets the label at once; the delayed task below sets it again 500 ms later from the score
        // at that time.
        updateScore();
        for ( BannerController item : items )
        {
            if ( item.shouldShow() )
            {
                item.show();
                item.onReady();
            }
            else
            {
                item.hide();
            }
        }
        // Removing the pending task first keeps repeated onDetach calls from queuing several
        // refreshes.
        handler.removeCallbacks( refreshTask );
        handler.postDelayed( refreshTask, 500 );
    }

    @Override
    public final boolean isActive()
    {
        // Once clicked, this instance never shows again; it also stays hidden when the host
        // version check reports an older host.
        if ( clicked || AntiharassHelper.isHostVersionBelow40191000() )
            return false;
        article = FraudClickRecords.getLastPullArticle();
        hasUnreadArticle = ( article != null && !ProtectiveAbilityManager.getInstance().isAllowed(
                article.getPassageNum() ) );
        if ( AntiharassLogger.isInfoLogEnabled() )
        {
            AntiharassLogger.logInfo( "Score", "ArticleReadCard 有未读文章 => " + hasUnreadArticle + " 首次进入提分界面 => "
                    + ProtectionPrefs.isFirstEnterPage() );
        }
        // Worked cases: first entry with an unread article gives firstTime false and returns true.
        // First entry without one gives firstTime true and still returns true. Later entries
        // return hasUnreadArticle. So a true result with firstTime false always means article is
        // non-null.
        if ( ProtectionPrefs.isFirstEnterPage() )
        {
            firstTime = !hasUnreadArticle;
        }
        else
        {
            firstTime = false;
            return hasUnreadArticle;
        }
        return true;
    }

    @Override
    public final void hide()
    {
        super.hide();
    }

    @Override
    public final void onClick( View v )
    {
        onCardClicked();
    }

    final void onCardClicked()
    {
        // The click is reported even when the network check below then fails.
        TelFirewallStats.reportProtectAbility( 0, 0, getStatType(), (byte) 2 );
        // Without network only a short toast appears; clicked stays false and no points or counts
        // change.
        if ( !NetworkUtils.isNetworkAvailable( activity ) )
        {
            Toast toast = Toast.makeText( activity, "未检测到网络，请连接网络后重试", Toast.LENGTH_SHORT );
            toast.show();
        }
        else
        {
            clicked = true;
            // Points are given only while the stored count is 0, and the count is raised right
            // after. The first click ever gives 10 in the first-time case and 5 otherwise; later
            // clicks give none.
            if ( ProtectionPrefs.getArticleClickCount() == 0 )
            {
                ScoreManager scoreEngine;
                int i = firstTime ? 10 : 5;
                if ( ( scoreEngine = ProtectiveAbilityManager.getInstance().getScoreEngine() ) != null )
                {
                    scoreEngine.updateArticleScore( i );
                }
            }
            ProtectionPrefs.incrementArticleClickCount();

            // The first-time case opens the cached "more" link, or a fixed page when no link is
            // cached. Otherwise it pulls the article found by isActive, which is non-null here
            // whenever isActive returned true.
            if ( firstTime )
            {
                String link = ArticleCache.loadMoreUrl( activity );
                if ( !TextUtils.isEmpty( link ) )
                {
                    ArticleCache.openArticle( 1, link, "", activity, "", 0 );
                }
                else
                {
                    ArticleCache.openArticle( 1,
                            "http://static.example/safeclass/index.html", "", activity, "", 0 );
                }
            }
            else
            {
                AntiharassHostApi.pullArticle( 0, article.getWebUrl(), article.getTitle(), 9, activity,
                        activity.getString( R.string.al ), article.getSubTitle(), article.getPassageNum() );
            }
        }
    }
    
    /**
     * Shows fixed text in the first-time case, otherwise the score manager's article score
     * formatted by formatScore. It does nothing before refresh binds scoreView.
     */
    final void updateScore()
    {
        if ( scoreView != null )
        {
            if ( firstTime )
            {
                scoreView.setText( R.string.b4 );
            }
            else
            {
                int score = scoreManager.getArticleScore();
                scoreView.setText( formatScore( score ));
            }
        }
    }

    /**
     * Returns the default b3 text for zero or negative scores. Positive scores are formatted into
     * b2; for example 5 fills the format's integer slot.
     */
    private String formatScore(int score)
    {
        if ( AntiharassLogger.isInfoLogEnabled() )
        {
            AntiharassLogger.logInfo( "Score",  "ArticleReadCard 刷新卡片立即阅读按钮上面的分数 score => " + score );
        }
        String text = activity.getString( R.string.b3 );
        if ( score > 0 )
        {
            try
            {
                text =  String.format( activity.getString( R.string.b2 ), score );
            }
            catch ( Exception e )
            {
                if ( AntiharassLogger.isInfoLogEnabled() )
                {
                    AntiharassLogger.logInfo( "Score", "ArticleReadCard 刷新卡片立即阅读按钮上面的分数 异常 => " + e.getMessage() );
                }
                // If formatting fails, the default text is returned and the refresh is retried
                // after 200 ms; a format that always fails keeps retrying every 200 ms.
                handler.removeCallbacks( refreshTask );
                handler.postDelayed( refreshTask, 200 );
            }
        }
        return text;
    }

    /**
     * Stat code for reports: 6 on first page entry when firstTime is true, 5 on first entry
     * otherwise, and 7 on later entries.
     */
    final byte getStatType()
    {
        return ProtectionPrefs.isFirstEnterPage() ? ( firstTime ? (byte) 6
                : (byte) 5 ) : (byte) 7;
    }
}
