/*
 * Pairs a group type with its list of detail records and carries them as a Parcelable, writing the
 * type first and then the typed list of DndDetailInfo, which the Parcel constructor reads back in
 * the same order.
 */
package blocker.ks.cm.antivirus.dnd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DndGroupInfo implements Parcelable {

    public static final Creator<DndGroupInfo> CREATOR = new Creator() {
        @Override
        public DndGroupInfo createFromParcel(Parcel parcel) {
            return new DndGroupInfo(parcel);
        }

        @Override
        public DndGroupInfo[] newArray(int i) {
            return new DndGroupInfo[i];
        }
    };
    private List<DndDetailInfo> mInfoList;
    private int mGroupType;

    /**
     * Copies the entries into a new list, so later adds or removes on the caller's list do not
     * affect this group; the DndDetailInfo objects themselves are shared.
     */
    public DndGroupInfo(int groupType, List<DndDetailInfo> infoList) {
        mInfoList = new ArrayList<>();
        mGroupType = groupType;
        mInfoList.addAll(infoList);
    }

    protected DndGroupInfo(Parcel parcel) {
        mInfoList = new ArrayList<>();
        mGroupType = parcel.readInt();
        mInfoList = parcel.createTypedArrayList(DndDetailInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mGroupType);
        parcel.writeTypedList(mInfoList);
    }

    public final int getGroupType() {
        return mGroupType;
    }

    /**
     * Returns the internal list itself, so changes made by callers alter this group.
     */
    public final List<DndDetailInfo> getDetailList() {
        return mInfoList;
    }

    @Override
    public String toString() {
        return "DndGroupInfo{" +
                "groupType=" + mGroupType +
                ", infoList=" + mInfoList +
                '}';
    }
}
