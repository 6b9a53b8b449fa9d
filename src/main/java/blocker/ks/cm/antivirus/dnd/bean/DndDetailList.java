/*
 * Wraps the detail records of one group type for a list in which position 0 is a header item
 * carrying only the group type and positions 1 onward are the details. getItem and getItemCount
 * both apply this one-item offset, so they must stay in step.
 */
package blocker.ks.cm.antivirus.dnd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按分组类型保存的明细列表，第0项是只带分组类型的空item。
 */

public final class DndDetailList {

    private List<DndDetailInfo> details;
    private int groupType;

    public DndDetailList(int groupType) {
        details = new ArrayList<>();
        this.groupType = groupType;
    }

    public final int getGroupType() {
        return groupType;
    }

    public final List<DndDetailInfo> getDetails() {
        return details;
    }

    public final void addDetails(List<DndDetailInfo> detailList) {
        details.addAll(detailList);
    }

    /**
     * Position 0 builds a new header item on each call; any other position p returns details[p-1],
     * e.g. position 3 gives the third detail.
     */
    public final DndDetailInfo getItem(int emptyPosition) {
        return emptyPosition == 0 ? new DndDetailInfo("", "", "", "", groupType) : details.get(emptyPosition -
                1);
    }

    /**
     * 包含空item在内的Item数量，没有明细时为0。
     *
     * @return item count
     */
    public final int getItemCount() {
        // E.g. 3 details give 4 items, while no details give 0, so no header is shown.
        return details.isEmpty() ? 0 : details.size() + 1;
    }

    public final int getDetailCount() {
        return details.size();
    }

    public final boolean isEmpty() {
        return details.isEmpty();
    }

    /**
     * 映射明细类型：1和2不变，3和4都映射为3，其余为-1。
     *
     * @param from 未映射的 数据类型
     * @return 映射后的 数据类型
     */
    public static int mapGroupType(int from) {
        int ret;
        switch (from) {
            case 1: {
                ret = 1;
                break;
            }
            case 2: {
                ret = 2;
                break;
            }
            case 3:
            case 4:
                ret = 3;
                break;
            default:
                ret = -1;
        }
        return ret;
    }
}
