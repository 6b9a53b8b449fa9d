/*
 * Delivers lists built on the loader thread to the fragment's adapter on the looper it is given. A
 * message with what 1 replaces the adapter's items with msg.obj and redraws the list.
 */
package blocker.antivirus.dnd.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

final class AppListHandler extends Handler {
    private DndAppListFragment fragment;

    AppListHandler(DndAppListFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.fragment.adapter.setItems((List) msg.obj);
                this.fragment.adapter.notifyDataSetChanged();
                break;
        }
        super.handleMessage(msg);
    }
}
