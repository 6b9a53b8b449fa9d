/*
 * Card that is always active and shows a header icon glyph with one PromoItem banner beneath it.
 * refresh runs after the layout is inflated; it sets the icon font and glyph and creates the
 * banner. onDetach then shows the banner, since PromoItem.shouldShow is always true. Taps on the
 * card go to the base class handler.
 */
package blocker.ks.cm.antivirus.protection.card;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import blocker.ks.cm.antivirus.antiharass.banner.BannerCard;
import blocker.ks.cm.antivirus.antiharass.banner.BannerController;
import blocker.ks.cm.antivirus.antiharass.panel.PanelCallback;
import blocker.ks.cm.antivirus.common.ui.IconFontTextView;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;

public final class ShieldCard extends BaseCard
{
    private ArrayList<BannerCard> items;
    private PromoItem promoItem;

    public ShieldCard( Activity activity, ViewGroup parent, Handler handler, PanelCallback panelCallback )
    {
        super( activity, parent, handler, panelCallback );
        items = new ArrayList<BannerCard>();
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.d0;
    }

    @Override
    public final boolean isActive()
    {
        return true;
    }

    @Override
    public final void refresh()
    {
        // Uses the blocker icon font, unlike the scan and article banners.
        IconFontTextView iconView = (IconFontTextView) view.findViewById( R.id.qj );
        iconView.setTypeface( "CMS_IconFonts_Blocker.ttf" );
        iconView.setText( R.string.o7 );
        cardView = (LinearLayout) view.findViewById( R.id.qk );
        promoItem = new PromoItem( activity, cardView );
        items.add( promoItem );
    }

    @Override
    public final void onDetach()
    {
        // Shows or hides each banner according to its shouldShow; for PromoItem this always means
        // show, then onReady.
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
    }

    @Override
    public final void hide()
    {
        super.hide();
    }

    @Override
    public final void onClick( View v )
    {
        super.onClick( v );
    }
}
