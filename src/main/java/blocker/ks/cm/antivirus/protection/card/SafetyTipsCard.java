/*
 * Shows up to three tips, each tied to one score from ProtectiveAbilityManager: the first to the
 * base score, the second to the bonus score and the third to the penalty score. refresh creates
 * the three TipItems with their text and tap actions. onDetach shows each tip whose score is zero
 * and hides the rest. The card is active unless all three scores are positive. Tips call the has*
 * methods each time shouldShow runs, so the scores are read live rather than cached.
 */
package blocker.ks.cm.antivirus.protection.card;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import blocker.ks.cm.antivirus.antiharass.banner.BannerCard;
import blocker.ks.cm.antivirus.antiharass.banner.BannerController;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.panel.PanelCallback;
import blocker.ks.cm.antivirus.family.FamilyController;
import blocker.antivirus.dnd.ui.DNDSettingsActivity;
import blocker.ks.cm.antivirus.protection.ProtectiveAbilityManager;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;

public final class SafetyTipsCard extends BaseCard
{
    private ArrayList<BannerCard> items;
    private TipItem firstTip;
    private TipItem secondTip;
    private ProtectiveAbilityManager protectionManager;
    private TipItem thirdTip;

    public SafetyTipsCard( Activity activity, ViewGroup parent, Handler handler, PanelCallback panelCallback )
    {
        super( activity, parent, handler, panelCallback );
        items = new ArrayList<BannerCard>();
        protectionManager = ProtectiveAbilityManager.getInstance();
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.d5;
    }

    @Override
    public final void onClick( View v )
    {
        super.onClick( v );
    }

    @Override
    public final void refresh()
    {
        cardView = (LinearLayout) view.findViewById( R.id.qk );

        // Each tip gets a title, summary, action label and the action to run when tapped; TipItem
        // writes these into its view in onViewInflated.
        firstTip = new TipItem( this, activity, cardView, TipItem.TIP_FIRST );
        String vtitle = activity.getResources().getString( R.string.m3 );
        String summary = activity.getResources().getString( R.string.bg );
        String action = activity.getString( R.string.b8 );
        firstTip.setContent( vtitle, summary, action, new View.OnClickListener()
        {
            @Override
            public final void onClick( View v )
            {
                AntiharassHostApi.notifyContext( (Context) activity );
            }
        } );
        // Tips are added in the order first, third, second, so onDetach visits them in that order.
        items.add( firstTip );
        thirdTip = new TipItem( this, activity, cardView, TipItem.TIP_THIRD );
        vtitle = activity.getResources().getString( R.string.lz );
        summary = activity.getResources().getString( R.string.ly );
        action = activity.getResources().getString( R.string.lw );
        thirdTip.setContent( vtitle, summary, action, new View.OnClickListener()
        {
            @Override
            public final void onClick( View v )
            {
                FamilyController.getInstance().startFamily( activity, (byte) 12 );
            }
        } );
        items.add( thirdTip );
        secondTip = new TipItem( this, activity, cardView, TipItem.TIP_SECOND );
        vtitle = activity.getResources().getString( R.string.ic );
        summary = activity.getResources().getString( R.string.bf );
        action = activity.getString( R.string.b8 );
        secondTip.setContent( vtitle, summary, action, new View.OnClickListener()
        {
            @Override
            public final void onClick( View v )
            {
                DNDSettingsActivity.startActivityFromCard( activity, 9 );
            }
        } );
        items.add( secondTip );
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
        // Example: base 3, bonus 0 and penalty 2 give true, and only the second tip passes
        // shouldShow. With all three scores positive the card is inactive, and no tip would pass
        // anyway.
        return !( hasAppRisk() && hasSmsRisk() && hasCallRisk() );
    }

    @Override
    public final void hide()
    {
        super.hide();
    }

    /**
     * A positive penalty score hides the third tip.
     */
    final boolean hasCallRisk()
    {
        return protectionManager.getPenaltyScore() > 0;
    }

    /**
     * A positive bonus score hides the second tip.
     */
    final boolean hasSmsRisk()
    {
        return protectionManager.getBonusScore() > 0;
    }

    /**
     * A positive base score hides the first tip.
     */
    final boolean hasAppRisk()
    {
        return protectionManager.getBaseScore() > 0;
    }
}
