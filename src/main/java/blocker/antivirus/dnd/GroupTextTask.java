/*
 * Builds night-mode notification text on the worker thread that RefreshTask starts, then passes it
 * with a title to NightModeNotifier.showNotification. Only the first group from
 * DndManagerHolder.instance is read: its type picks one of four string resources and its
 * detail-list size fills the count. For example, type 2 with 3 details gives R.string.hd formatted
 * with 3.
 */
package blocker.antivirus.dnd;

import blocker.ks.cm.antivirus.dnd.bean.DndGroupInfo;

import com.cms.plugin.antiharass.R;

import java.util.List;

final class GroupTextTask implements Runnable {

    private RefreshTask outer;

    GroupTextTask(RefreshTask task) {
        this.outer = task;
    }

    @Override
    public final void run() {
        String notificationText = "";
        List<DndGroupInfo> groups = DndManagerHolder.instance.getDndGroups();
        // With no groups the text stays empty, as it does for a type outside 1 to 4, and
        // showNotification then posts no dialog.
        if (!groups.isEmpty()) {
            DndGroupInfo group = groups.get(0);
            int groupType = group.getGroupType();
            int count = group.getDetailList().size();

            switch (groupType) {
                case 1:
                    notificationText = outer.outer.resources.getString(R.string.hc, Integer.valueOf(count));
                    break;
                case 2:
                    notificationText = outer.outer.resources.getString(R.string.hd, Integer.valueOf(count));
                    break;
                case 3:
                    notificationText = outer.outer.resources.getString(R.string.he, Integer.valueOf(count));
                    break;
                case 4:
                    notificationText = outer.outer.resources.getString(R.string.hf, Integer.valueOf(count));
                    break;
                default:
                    notificationText = "";
                    break;
            }
        }
        String title = outer.outer.resources.getString(R.string.hg);
        outer.outer.showNotification(outer.outer.mode, title, notificationText);
    }
}
