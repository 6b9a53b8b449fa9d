/*
 * Caches one tile's icon and label views so ToolsAdapter can reuse them through the view tag.
 */
package blocker.ks.cm.antivirus.antiharass.panel;

import android.widget.TextView;

import blocker.ks.cm.antivirus.common.ui.IconFontTextView;

final class ToolViewHolder {
    IconFontTextView icon;
    TextView label;
}
