/*
 * Wraps a non-empty item list in a DndGroupInfo of the given type and appends it; an empty list
 * adds nothing.
 */
package blocker.ks.cm.antivirus.dnd.store;

import blocker.ks.cm.antivirus.dnd.bean.DndDetailInfo;
import blocker.ks.cm.antivirus.dnd.bean.DndGroupInfo;

import java.util.List;

public final class DndGroupHelper {
    public static void addGroupIfNotEmpty(int type, List<DndDetailInfo> items, List<DndGroupInfo> groups) {
        if (!items.isEmpty()) {
            groups.add(new DndGroupInfo(type, items));
        }
    }
}
