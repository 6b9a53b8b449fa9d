/*
 * Holds intercepted items in process memory as four lists, one per group type 1 to 4, each newest
 * first. add applies a merge rule per type: type 1 folds repeated titles into a counter kept in
 * the content field, types 2 and 4 replace an entry with the same notify id and package, and type
 * 3 always prepends. getGroups rebuilds one shared group list from the non-empty lists in type
 * order. remove either empties a whole type list or drops one package's entries.
 */
package blocker.ks.cm.antivirus.dnd.store;

import android.text.TextUtils;

import blocker.ks.cm.antivirus.dnd.bean.DndDetailInfo;
import blocker.ks.cm.antivirus.dnd.bean.DndGroupInfo;
import blocker.ks.cm.antivirus.dnd.mode.ModeListenerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DndMemoryStore extends ModeListenerAdapter implements DndLocalStore {
    private List<DndDetailInfo> typeOneItems = new ArrayList<DndDetailInfo>();
    private List<DndDetailInfo> typeTwoItems = new ArrayList<DndDetailInfo>();
    private List<DndDetailInfo> typeFourItems = new ArrayList<DndDetailInfo>();
    private List<DndDetailInfo> typeThreeItems = new ArrayList<DndDetailInfo>();
    /**
     * Reused by every getGroups call, so a list returned earlier is cleared and refilled by the
     * next call.
     */
    private List<DndGroupInfo> groups = new ArrayList<DndGroupInfo>();



    @Override
    public final List<DndGroupInfo> getGroups() {
        groups.clear();
        DndGroupHelper.addGroupIfNotEmpty(1, typeOneItems, groups);

        DndGroupHelper.addGroupIfNotEmpty(2, typeTwoItems, groups);
        DndGroupHelper.addGroupIfNotEmpty(3, typeThreeItems, groups);
        DndGroupHelper.addGroupIfNotEmpty(4, typeFourItems, groups);
        return groups;
    }

    @Override
    public final boolean add(DndDetailInfo info) {
        switch (info.getGroupType()) {
            case 1:
                boolean hasAdded = false;
                for (DndDetailInfo di : typeOneItems) {
                    if (info.getTitle().equals(di.getTitle())) {
                        hasAdded = true;
                        int countValue;
                        try {
                            // Example: stored content "3" becomes "4"; content that does not parse
                            // as an integer counts as 1 and becomes "2".
                            countValue = Integer.valueOf(di.getContent());
                        } catch (Exception e) {
                            countValue = 1;
                        }
                        countValue++;
                        // On a title match nothing is inserted. The stored item gets its count
                        // plus one.
                        di.setContent(String.valueOf(countValue));
                        break;
                    }
                }
                if (!hasAdded) {
                    // A new type 1 title goes to the front, keeping the list newest first.
                    typeOneItems.add(0, info);
                }
                break;
            case 2:
                addReplacing(info, typeTwoItems);
                break;
            case 3:
                typeThreeItems.add(0, info);
                break;
            case 4:
                addReplacing(info, typeFourItems);
                break;
        }
        // Always reports true, even for group types outside 1 to 4, which are ignored without any
        // change.
        return true;
    }

    private static void addReplacing(DndDetailInfo info, List<DndDetailInfo> items) {
        String nid = info.getNotifyId();
        String pkg = info.getPkgName();
        // Without both a notify id and a package there is no key to match, so the item is just
        // prepended and duplicates can build up.
        if (TextUtils.isEmpty(nid) || TextUtils.isEmpty(pkg)) {
            items.add(0, info);
        } else {
            // replace a same item if exists
            for (DndDetailInfo di : items) {
                if (nid.equals(di.getNotifyId()) && pkg.equals(di.getPkgName())) {
                    // Only the first match is removed. The break right after the removal also
                    // stops the for-each over the list that was just changed, which would
                    // otherwise throw ConcurrentModificationException.
                    items.remove(di);
                    break;
                }
            }
            items.add(0, info);
        }
    }



    @Override
    public final void clear() {
        typeOneItems.clear();
        typeTwoItems.clear();
        typeThreeItems.clear();
        typeFourItems.clear();
        groups.clear();
    }

    @Override
    public final boolean remove(DndDetailInfo info) {
        boolean success = false;
        // Types 1 and 3 empty the whole list whatever item is passed; types 2 and 4 drop only
        // entries from the item's package.
        switch (info.getGroupType()) {
            case 1:
                success = clearList(typeOneItems);
                break;
            case 2:
                success = removeByKey(typeTwoItems, info.getPkgName());
                break;
            case 3:
                success = clearList(typeThreeItems);
                break;
            case 4:
                success = removeByKey(typeFourItems, info.getPkgName());
                break;
        }
        return success;
    }

    /**
     * Returns true only if there was something to clear, so removing from an empty type reports
     * false and the composite store then skips the database.
     */
    private static boolean clearList(List<DndDetailInfo> list) {
        if (!list.isEmpty()) {
            list.clear();
            return true;
        } else {
            return false;
        }
    }

    private static boolean removeByKey(List<DndDetailInfo> list, String pkgName) {
        boolean result = false;
        if (!list.isEmpty()) {
            for (Iterator<DndDetailInfo> iterator = list.iterator(); iterator
                    .hasNext();) {
                DndDetailInfo info = iterator.next();
                if (info.getPkgName().equals(pkgName)) {
                    // Iterator removal lets every entry of the package go in one pass without a
                    // concurrent modification error.
                    iterator.remove();
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public final List<DndDetailInfo> getTypeOneItems() {
        // Hands out the live list, so callers see the store's type 1 items and can change them.
        return typeOneItems;
    }
}
