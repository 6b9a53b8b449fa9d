/*
 * A DndStore that also hands out its type 1 items directly.
 */
package blocker.ks.cm.antivirus.dnd.store;

import blocker.ks.cm.antivirus.dnd.bean.DndDetailInfo;

import java.util.List;

public interface DndLocalStore extends DndStore {
    List<DndDetailInfo> getTypeOneItems();
}
