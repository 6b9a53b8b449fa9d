/*
 * Reloads the fragment's app list on a dnd_app_list_changed broadcast, but only when the
 * broadcast's type extra (0 when absent) differs from the fragment's own type.
 */
package blocker.antivirus.dnd.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AppListChangeReceiver extends BroadcastReceiver {
    private DndAppListFragment fragment;

    AppListChangeReceiver(DndAppListFragment fragment) {
        this.fragment = fragment;
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent != null && "dnd_app_list_changed".equals(intent.getAction()) && intent.getIntExtra("type", 0) != this.fragment.type) {
            this.fragment.loadAppList();
        }
    }
}
