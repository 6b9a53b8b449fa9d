/*
 * Always-shown banner for ShieldCard. It registers itself as click listener, but its onClick body
 * is empty, so taps on it have no effect.
 */
package blocker.ks.cm.antivirus.protection.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import blocker.ks.cm.antivirus.antiharass.banner.BannerCard;

import com.cms.plugin.antiharass.R;

final class PromoItem extends BannerCard
{
    public PromoItem( Activity activity, ViewGroup parent )
    {
        super( activity, parent );
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.cz;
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
    }

    @Override
    public final void onClick( View v )
    {
    }
}
