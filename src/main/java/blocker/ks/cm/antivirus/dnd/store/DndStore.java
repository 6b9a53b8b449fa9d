package blocker.ks.cm.antivirus.dnd.store;

import blocker.ks.cm.antivirus.dnd.bean.DndDetailInfo;
import blocker.ks.cm.antivirus.dnd.bean.DndGroupInfo;

import java.util.List;

/**
 * Store of intercepted items, organised by group type 1 to 4.
 */
public interface DndStore {
    List<DndGroupInfo> getGroups();
    boolean add(DndDetailInfo info);
    boolean remove(DndDetailInfo info);
    void clear();
}
