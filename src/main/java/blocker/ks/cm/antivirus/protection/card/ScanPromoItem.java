/*
 * Always-shown banner of ScanPromoCard. onShown sets its icon font and glyph and makes it
 * clickable. A tap reports action 2 under stat type 4 and asks the host to dispatch activity 114,
 * the same as a tap on the card.
 */
package blocker.ks.cm.antivirus.protection.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import blocker.ks.cm.antivirus.antiharass.banner.BannerCard;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.common.ui.IconFontTextView;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

import com.cms.plugin.antiharass.R;

final class ScanPromoItem extends BannerCard
{
    public ScanPromoItem( Activity activity, ViewGroup parent )
    {
        super( activity, parent );
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.d3;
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
        // The listener is registered here, once the banner is shown.
        bannerView.setOnClickListener( this );
        IconFontTextView iconView = (IconFontTextView) bannerView.findViewById( R.id.qj );
        iconView.setTypeface( "CMS_IconFonts_New.ttf" );
        iconView.setText( R.string.mo );
    }

    @Override
    public final void onClick( View v )
    {
        TelFirewallStats.reportProtectAbility( 0, 0, (byte) 4, (byte) 2 );
        AntiharassHostApi.dispatchActivity( 114, activity );
    }
}
