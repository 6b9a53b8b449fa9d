/*
 * Card promoting a scan through the host app. It is shown only while the stability score is zero
 * and the host check in isActive does not rule it out. refresh adds one ScanPromoItem banner and a
 * show listener on the header, and onDetach shows the banner. Taps on the card and on the banner
 * both report action 2 under stat type 4 and dispatch host activity 114.
 */
package blocker.ks.cm.antivirus.protection.card;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import blocker.ks.cm.antivirus.antiharass.banner.BannerCard;
import blocker.ks.cm.antivirus.antiharass.banner.BannerController;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.panel.PanelCallback;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.common.ui.InScreenTextView;
import blocker.ks.cm.antivirus.common.ui.ViewShowListener;
import blocker.ks.cm.antivirus.protection.ProtectiveAbilityManager;
import blocker.ks.cm.antivirus.protection.score.ScoreManager;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

import com.cms.plugin.antiharass.R;
import com.common.rom.VivoCheck;

import java.util.ArrayList;

public final class ScanPromoCard extends BaseCard
{
    private ArrayList<BannerCard> items;
    private ScanPromoItem scanItem;
    private ScoreManager scoreManager;

    public ScanPromoCard( Activity activity, ViewGroup parent, Handler handler, PanelCallback panelCallback )
    {
        super( activity, parent, handler, panelCallback );
        items = new ArrayList<BannerCard>();
        scoreManager = ProtectiveAbilityManager.getInstance().getScoreEngine();
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.d4;
    }

    @Override
    public final void refresh()
    {
        view.setOnClickListener( this );
        cardView = (LinearLayout) view.findViewById( R.id.qk );
        scanItem = new ScanPromoItem( activity, cardView );
        items.add( scanItem );
        ( (InScreenTextView) view.findViewById( R.id.ek ) ).setViewShowListener( new ViewShowListener()
        {

            @Override
            public final void onShow()
            {
                // Reports action 1 under stat type 4 when the header text is shown on screen.
                TelFirewallStats.reportProtectAbility( 0, 0, (byte) 4, (byte) 1 );
            }
        } );
    }

    @Override
    public final void onDetach()
    {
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
    public final boolean isActive()
    {
        // Inactive when the host version is at least the checked one, the host is supported and
        // the ROM check is false. Otherwise it is active only while the stability score is exactly
        // 0; for example, 0 shows the card and 1 hides it.
        if ( AntiharassHelper.isHostVersionAtLeast40191000() && AntiharassHostApi.isHostSupported()
                && !VivoCheck.isVivoOs2OrLater() )
            return false;
        return scoreManager.getStabilityScore() == 0;
    }

    @Override
    public final void hide()
    {
        super.hide();
    }

    @Override
    public final void onClick( View v )
    {
        // Same report and dispatch as ScanPromoItem.onClick, so both tap targets behave alike.
        TelFirewallStats.reportProtectAbility( 0, 0, (byte) 4, (byte) 2 );
        AntiharassHostApi.dispatchActivity( 114, activity );
    }
}
