/*
 * Plain Dialog whose only behavior is applying the R.style.x theme at construction.
 */
package blocker.antivirus.dnd.ui;

import android.app.Dialog;
import android.content.Context;

import com.cms.plugin.antiharass.R;

public final class DndDialog extends Dialog {
    public DndDialog(Context context) {
        super(context, R.style.x);
    }
}
