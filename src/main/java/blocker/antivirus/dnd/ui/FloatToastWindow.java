/*
 * Floating toast for DndModeManager. It inflates one layout and sets its text from the owner's
 * titleResId at the moment the view is created, so the title matches the mode entered last.
 * useToast returns true for this window.
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cms.plugin.antiharass.R;
import com.common.controls.window.PopupWindowBase;

final class FloatToastWindow extends PopupWindowBase {
	private DndModeManager owner;

	public FloatToastWindow(DndModeManager owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final View createView() {
		View view = LayoutInflater.from(this.context).inflate(
			R.layout.bm, null);
		((TextView) view.findViewById(R.id.ka)).setText(owner.titleResId);
		return view;
	}

	@Override
	protected final boolean useToast() {
		return true;
	}
}
