/*
 * A card that only inflates its own layout, with no view binding and no click handling.
 */
package blocker.ks.cm.antivirus.antiharass.panel;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.cms.plugin.antiharass.R;

public final class PlaceholderCard extends BaseCard {
    public PlaceholderCard(Activity activity, ViewGroup view, Handler handler,
            PanelCallback listener) {
        super(activity, view, handler, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.br;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onClick(View view) {
    }

}
