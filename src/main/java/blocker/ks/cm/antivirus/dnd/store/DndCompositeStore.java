/*
 * Keeps intercepted items in two stores at once, an in-memory store and a content-provider-backed
 * database store, and keeps per-type counters alongside them. Reads prefer memory and fall back to
 * the database only when memory yields no groups. Writes go to memory first and then to the
 * database, and the database result is what callers receive. The counters in counts grow on each
 * add and are reset by clear, by the removal of a type, and by the callbacks for entering an app,
 * entering video mode and unlocking the screen.
 */
package blocker.ks.cm.antivirus.dnd.store;

import blocker.ks.cm.antivirus.dnd.bean.DndDetailInfo;
import blocker.ks.cm.antivirus.dnd.bean.DndGroupInfo;
import blocker.ks.cm.antivirus.dnd.bean.MsgCount;
import blocker.ks.cm.antivirus.dnd.mode.ModeListenerAdapter;

import java.util.List;

public final class DndCompositeStore extends ModeListenerAdapter implements
        DndStore {
    /**
     * Counters for group types 1 to 4; an item of any other type changes no counter.
     */
    private MsgCount counts = new MsgCount();
    private DndLocalStore memoryStore = new DndMemoryStore();
    private DndStore dbStore = new DndDbStore();

    @Override
    public final List<DndGroupInfo> getGroups() {
        // Memory wins whenever it has any group; only an empty memory result queries the database.
        List<DndGroupInfo> groups = memoryStore.getGroups();
        if (groups.isEmpty()) {
            groups = dbStore.getGroups();
        }
        return groups;
    }

    @Override
    public final boolean add(DndDetailInfo info) {
        boolean result = false;
        if (info == null) {
            return result;
        }
        switch (info.getGroupType()) {
            case 1:
                counts.telCount++;
                break;
            case 2:
                counts.msgCount++;
                break;
            case 3:
                counts.smsCount++;
                break;
            case 4:
                counts.notifyCount++;
                break;
        }
        memoryStore.add(info);
        // The memory store's return value is ignored, so only the database outcome decides the
        // result.
        result = dbStore.add(info);
        return result;
    }

    @Override
    public final void clear() {
        memoryStore.clear();
        dbStore.clear();
        counts.reset();
    }

    @Override
    public final boolean remove(DndDetailInfo info) {
        // The database rows are removed only if the memory store reported a removal, so an item
        // missing from memory leaves its database rows in place; the type's counter is zeroed, not
        // decremented.
        boolean success = memoryStore.remove(info);
        if (success) {
            switch (info.getGroupType()) {
                case 1:
                    counts.telCount = 0;
                    break;
                case 2:
                    counts.msgCount = 0;
                    break;
                case 3:
                    counts.smsCount = 0;
                    break;
                case 4:
                    counts.notifyCount = 0;
                    break;
            }
            success = dbStore.remove(info);
        }
        return success;
    }

    // for memoryStore

    public final List<DndDetailInfo> getTypeOneItems() {
        // Returns the memory store's live type 1 list, not a copy.
        return memoryStore.getTypeOneItems();
    }

    // for count
    @Override
    public final void onEnterApp(String curPackage) {
        counts.reset();
    }

    @Override
    public final void onEnterVideoMode(String curPackage) {
        counts.reset();
    }

    @Override
    public final void onScreenUnlock() {
        counts.reset();
    }

    /**
     * Returns the counter object itself, so later adds and resets show through it.
     */
    public final MsgCount getCounts() {
        return counts;
    }
}
