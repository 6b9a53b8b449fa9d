/*
 * Caches the icon, title and action button views of one inflated row, so a recycled row skips
 * repeated findViewById lookups.
 */
package blocker.antivirus.dnd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.plugin.antiharass.R;

final class ViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView button;

    public ViewHolder(View view) {
        this.icon = (ImageView) view.findViewById(R.id.jc);
        this.title = (TextView) view.findViewById(R.id.jd);
        this.button = (TextView) view.findViewById(R.id.je);
    }
}
