/*
 * Holds a header row's title and divider views so recycled headers skip repeated lookups.
 */
package blocker.antivirus.dnd.ui;

import android.view.View;
import android.widget.TextView;

final class DndHeaderViewHolder {
  TextView headerTitle;
  View divider;
}
