/*
 * Fills a card with the first three articles returned by ArticleCache.loadArticles, plus a cell
 * that opens a further link. refresh binds the views and registers this panel as their click
 * listener. It also stores the article list in the static cachedItems and writes each article's
 * title, time and image into its row. onClick later reads cachedItems by position 0, 1 or 2 to
 * open the tapped article, so clicks do nothing until some instance has run refresh. isActive
 * admits the card only when isHostVersionAtLeast40030000 holds and at least three articles load.
 */
package blocker.ks.cm.antivirus.antiharass.panel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.article.ArticleCache;
import blocker.ks.cm.antivirus.antiharass.article.ArticleInfo;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.report.CheatBlockMainpageReport;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;

public final class AntiharassContactPanel extends BaseCard {
    private Context context;
    /**
     * Static, so every instance shares the list last loaded by refresh; while it is null, onClick
     * does nothing.
     */
    private static ArrayList<ArticleInfo> cachedItems = null;

    private View item1Cell;
    private ImageView item1Icon;
    private TextView item1Title;
    private TextView item1Subtitle;
    private View item2Cell;
    private ImageView item2Icon;
    private TextView item2Title;
    private TextView item2Subtitle;
    private View item3Cell;
    private ImageView item3Icon;
    private TextView item3Title;
    private TextView item3Subtitle;
    private View shareCell;

    public AntiharassContactPanel(Activity activity, ViewGroup group, Handler handler, PanelCallback callback) {
        super(activity, group, handler, callback);
        this.context = activity;
    }

    @Override
    public final void onClick(View view) {
        // Stays 0 when the id matches no case, so a click on any other view still reports action 0
        // and notifies the listener.
        byte action = 0;
        if(AntiharassContactPanel.cachedItems != null) {
            switch(view.getId()) {
                case R.id.qi:
                    this.openItem(AntiharassContactPanel.cachedItems.get(0));
                    action = 14;
                    break;
                case R.id.qn:{
                    // Not an article: the URL comes from loadMoreUrl and opens with type 1, an
                    // empty title and summary, and passage number 0; an empty URL opens nothing
                    // but is still reported as 17.
                    String url = ArticleCache.loadMoreUrl(this.context);
                    if(!TextUtils.isEmpty(url)) {
                        ArticleCache.openArticle(1, url, "", this.activity, "", 0);
                    }
                    action = 17;
                    break;
                }
                case R.id.r5:
                    this.openItem(AntiharassContactPanel.cachedItems.get(1));
                    action = 15;
                    break;
                case R.id.r9:
                    this.openItem(AntiharassContactPanel.cachedItems.get(2));
                    action = 16;
                    break;
            }
            CheatBlockMainpageReport.reportMainpage(action, ((byte)2));
            // Runs after every click handled while cachedItems is set, whether or not anything was
            // opened.
            this.listener.onPanelUpdated();
        }
    }


    /**
     * Opens with type 0 and passes the article's title, subtitle and passage number; a null
     * article or an empty web URL opens nothing.
     */
    private void openItem(ArticleInfo info) {
        if(info != null) {
            String url = info.getWebUrl();
            String title = info.getTitle();
            String summary = info.getSubTitle();
            if(!TextUtils.isEmpty(url)) {
                int passageNum = info.getPassageNum();
                ArticleCache.openArticle(0, url, title, this.activity, summary, passageNum);
            }
        }
    }


    @Override
    public final void refresh() {
        this.item1Cell = this.findView(R.id.qi);
        this.item2Cell = this.findView(R.id.r5);
        this.item3Cell = this.findView(R.id.r9);
        this.item1Icon = ((ImageView)this.findView(R.id.qj));
        this.item2Icon = ((ImageView)this.findView(R.id.r6));
        this.item3Icon = ((ImageView)this.findView(R.id.r_));
        this.item1Title = ((TextView)this.findView(R.id.ql));
        this.item2Title = ((TextView)this.findView(R.id.r7));
        this.item3Title = ((TextView)this.findView(R.id.ra));
        this.item1Subtitle = ((TextView)this.findView(R.id.r4));
        this.item2Subtitle = ((TextView)this.findView(R.id.r8));
        this.item3Subtitle = ((TextView)this.findView(R.id.rb));
        this.shareCell = this.findView(R.id.qn);
        this.item1Cell.setOnClickListener(this);
        this.item2Cell.setOnClickListener(this);
        this.item3Cell.setOnClickListener(this);
        this.shareCell.setOnClickListener(this);
        // Reloaded on each refresh and kept statically so onClick can map cell ids back to
        // articles by position.
        AntiharassContactPanel.cachedItems = ArticleCache.loadArticles(this.context);

        // get(0) to get(2) need at least three entries, the count isActive checks for; each
        // subtitle view shows the article's time.
        ArticleInfo info = AntiharassContactPanel.cachedItems.get(0);
        this.item1Title.setText(info.getTitle());
        this.item1Subtitle.setText(info.getTime());
        ArticleCache.loadImage(info.getImageUrl(), this.item1Icon);

        ArticleInfo info2 = AntiharassContactPanel.cachedItems.get(1);
        this.item2Title.setText(info2.getTitle());
        this.item2Subtitle.setText(info2.getTime());
        ArticleCache.loadImage(info2.getImageUrl(), this.item2Icon);

        ArticleInfo info3 = AntiharassContactPanel.cachedItems.get(2);
        this.item3Title.setText(info3.getTitle());
        this.item3Subtitle.setText(info3.getTime());
        ArticleCache.loadImage(info3.getImageUrl(), this.item3Icon);
        CheatBlockMainpageReport.reportMainpage(((byte)4), ((byte)1));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.da;
    }

    @Override
    public final boolean isActive() {
        boolean active = false;
        if(!AntiharassHelper.isHostVersionAtLeast40030000()) {
            return active;
        }

        // Loads the list itself instead of reading cachedItems, so the check works before any
        // refresh; a null list or fewer than three items keeps the card inactive.
        ArrayList<ArticleInfo> articles = ArticleCache.loadArticles(this.context);
        if(articles != null) {
            if(articles.size() >= 3) {
                active = true;
            }
        }
        return active;
    }

}
