/*
 * Banner inside ArticleReadCard that shows the article title and summary and hands taps to the
 * card. It is always shown. onShown binds the owner's title and summary views, sets the icon glyph
 * and fills the text from the owner's firstTime and article state, so the owner's isActive must
 * have run first.
 */
package blocker.ks.cm.antivirus.protection.card;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.banner.BannerCard;
import blocker.ks.cm.antivirus.common.ui.IconFontTextView;

import com.cms.plugin.antiharass.R;

final class ArticleReadItem extends BannerCard
{
    private ArticleReadCard owner;

    public ArticleReadItem( ArticleReadCard owner,Activity activity, ViewGroup parent )
    {
        super( activity, parent );
        this.owner = owner;
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.d1;
    }
    @Override
    public final boolean shouldShow()
    {
        return true;
    }

    @Override
    public final void onReady()
    {
        super.onReady();
    }

    @Override
    public final void onShown()
    {
        bannerView.setOnClickListener( this );
        owner.titleView = ( (TextView) owner.findView( R.id.ql ));
        owner.summaryView = ( (TextView) owner.findView( R.id.qm ));
        IconFontTextView iconView = (IconFontTextView) bannerView.findViewById( R.id.qj );
        iconView.setTypeface( "CMS_IconFonts_New.ttf" );
        iconView.setText( R.string.o3 );
        // The first-time case uses fixed strings. Otherwise the article titles are rendered from
        // HTML markup, and a null article leaves the text as laid out.
        if ( owner.firstTime )
        {
            owner.titleView.setText( R.string.b6 );
            owner.summaryView.setText( R.string.b5 );
        }
        else if ( owner.article != null )
        {
            owner.titleView.setText( Html.fromHtml( owner.article.getMainTitle() ));
            owner.summaryView.setText( Html.fromHtml( owner.article.getSubTitle() ));
        }
    }

    @Override
    public final void onClick( View v )
    {
        // Takes the same path as a tap on the card itself, so points and click counts are handled
        // in one place in the owner.
        owner.onCardClicked();
    }
}
