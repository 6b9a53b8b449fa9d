/*
 * One tip banner inside SafetyTipsCard. Its type selects which card score hides it, which icon
 * glyph it shows and which stat code it reports. setContent stores the title, summary, action
 * label and action, and onViewInflated writes them into the view. onShown sets the glyph and wires
 * the tap and show listeners. A tap on the banner or on its action button reports the click and
 * then runs the stored action.
 */
package blocker.ks.cm.antivirus.protection.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.banner.BannerCard;
import blocker.ks.cm.antivirus.common.ui.IconFontTextView;
import blocker.ks.cm.antivirus.common.ui.InScreenTextView;
import blocker.ks.cm.antivirus.common.ui.ViewShowListener;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

import com.cms.plugin.antiharass.R;

final class TipItem extends BannerCard
{
    /**
     * Type values passed to the constructor. Any other value falls back to the base class for
     * shouldShow and reports stat code 0.
     */
    public static final int TIP_FIRST = 1;
    public static final int TIP_SECOND = 2;
    public static final int TIP_THIRD = 3;
    private String actionLabel;
    private SafetyTipsCard card;
    /**
     * Action given to setContent; when it is null, a tap only reports.
     */
    private View.OnClickListener clickListener;
    private int iconResId;
    /**
     * Title view, used here only to report when it is shown on screen.
     */
    private InScreenTextView messageView;
    private String summary;
    private String title;
    private int type ;

    public TipItem( SafetyTipsCard card, Activity activity, ViewGroup parent, int tipCardType )
    {
        super( activity, parent );
        type = -1;
        this.card = card;
        type = tipCardType;
    }

    public final void setContent( String title, String summary, String actionLabel, View.OnClickListener listener )
    {
        // Every tip gets the same icon resource here; onShown later sets a glyph for each type.
        iconResId = R.drawable.dx;
        this.title = title;
        this.summary = summary;
        this.actionLabel = actionLabel;
        clickListener = listener;
    }

    @Override
    protected final void onViewInflated()
    {
        ( (IconFontTextView) bannerView.findViewById( R.id.qj ) ).setText( activity.getString( iconResId ) );
        ( (TextView) bannerView.findViewById( R.id.ql ) ).setText( title );
        ( (TextView) bannerView.findViewById( R.id.qm ) ).setText( summary );
        ( (TextView) bannerView.findViewById( R.id.qp ) ).setText( actionLabel );
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.d6;
    }

    @Override
    public final boolean shouldShow()
    {
        // Each type stays hidden while its score is positive: the first by the base score, the
        // second by the bonus score, the third by the penalty score.
        switch ( type )
        {
        case TIP_FIRST:
            return !card.hasAppRisk();

        case TIP_SECOND:
            return !card.hasSmsRisk();

        case TIP_THIRD:
            return !card.hasCallRisk();
        }
        return super.shouldShow();
    }

    @Override
    public final void onReady()
    {
        super.onReady();
    }

    @Override
    public final void onShown()
    {
        IconFontTextView iconView = (IconFontTextView) bannerView.findViewById( R.id.qj );
        switch ( type )
        {
        case TIP_FIRST:
            iconView.setTypeface( "CMS_IconFonts_Blocker.ttf" );
            iconView.setText( R.string.nx );
            break;

        case TIP_SECOND:
            iconView.setTypeface( "CMS_IconFonts_Blocker.ttf" );
            iconView.setText( R.string.n5 );
            break;

        case TIP_THIRD:
            iconView.setTypeface( "CMS_IconFonts_Blocker.ttf" );
            iconView.setText( R.string.n7 );
            break;

        default:
            break;
        }
        bannerView.setOnClickListener( this );
        // The whole banner and its action button both route to onClick, so either tap runs the
        // same report and action.
        bannerView.findViewById( R.id.qp ).setOnClickListener( this );
        messageView = (InScreenTextView) bannerView.findViewById( R.id.ql );
        messageView.setViewShowListener( new ViewShowListener()
        {
            @Override
            public final void onShow()
            {
                // Reports action 1 with this tip's stat code when the title is shown on screen.
                TelFirewallStats.reportProtectAbility( 0, 0, getStatType(), (byte) 1 );
            }
        } );
    }

    @Override
    public final void onClick( View v )
    {
        TelFirewallStats.reportProtectAbility( 0, 0, getStatType(), (byte) 2 );
        if ( clickListener != null )
            clickListener.onClick( v );
    }

    /**
     * Maps type to stat code: first gives 8, second 9, third 10, and any other type 0.
     */
    final byte getStatType()
    {
        byte statType = 0;
        switch ( type )
        {
        case TIP_FIRST:
            statType = 8;
            break;
        case TIP_SECOND:
            statType = 9;
            break;
        case TIP_THIRD:
            statType = 10;
            break;
        default:
            break;
        }
        return statType;
    }
}
