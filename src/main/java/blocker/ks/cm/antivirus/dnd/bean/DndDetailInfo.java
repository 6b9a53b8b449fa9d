/*
 * Holds one do-not-disturb record (title, content, time, SMS and call tags, package, group type,
 * notification id and an optional PendingIntent) and lets it be passed between components as a
 * Parcelable. Every value constructor sets its fields through assign. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so the two must be changed together.
 */
package blocker.ks.cm.antivirus.dnd.bean;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 勿扰详情的实体类。
 */

public class DndDetailInfo implements Parcelable {

    /**
     * Rebuilds instances from a Parcel through the protected constructor; newArray only allocates
     * an array of nulls of the requested length.
     */
    public static final Parcelable.Creator<DndDetailInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new DndDetailInfo(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new DndDetailInfo[i];
        }
    };
    /**
     * These initializers are the values kept by the no-argument constructor: empty strings, smsTag
     * -1, notifyId "0", time and groupType 0 and no PendingIntent.
     */
    private String mTitle = "";
    private String mContent = "";
    private long mTime;
    private int mSmsTag = -1;
    private String mCallTag = "";
    private String mPkgName = "";
    private int mGroupType;
    private String mNotifyId = "0";
    private PendingIntent mPendingIntent;

    public DndDetailInfo() {
    }

    /**
     * 只设置分组类型和包名，其余字段取默认值。
     */
    public DndDetailInfo(int groupType, String pkgName) {
        // smsTag becomes -1 here, matching the field default, whereas the five-argument
        // constructor uses 0.
        assign("", "", 0, -1, "", pkgName, groupType, "0", null);
    }

    /**
     * Reads strictly in write order: title, content, time, smsTag, callTag, pkgName, groupType,
     * notifyId, then PendingIntent; a mismatch would shift every later field.
     */
    protected DndDetailInfo(Parcel parcel) {
        mTitle = parcel.readString();
        mContent = parcel.readString();
        mTime = parcel.readLong();
        mSmsTag = parcel.readInt();
        mCallTag = parcel.readString();
        mPkgName = parcel.readString();
        mGroupType = parcel.readInt();
        mNotifyId = parcel.readString();
        mPendingIntent = parcel.readParcelable(PendingIntent.class.getClassLoader());
    }

    public DndDetailInfo(String title, String content, long time, int smsTag, String callTag, String pkgName, int groupType, String notifyId, PendingIntent pendingIntent) {
        assign(title, content, time, smsTag, callTag, pkgName, groupType, notifyId, pendingIntent);
    }

    public DndDetailInfo(String title, String content, String callTag, String pkgName, int groupType) {
        assign(title, content, 0, 0, callTag, pkgName, groupType, "0", null);
    }

    /**
     * Shared by the value constructors so each field is set in one place; the arguments are stored
     * as given, including null.
     */
    private void assign(String title, String content, long time, int smsTag, String callTag, String
            pkgName, int groupType, String notifyId, PendingIntent pendingIntent) {
        mTitle = title;
        mContent = content;
        mTime = time;
        mSmsTag = smsTag;
        mCallTag = callTag;
        mPkgName = pkgName;
        mGroupType = groupType;
        mNotifyId = notifyId;
        mPendingIntent = pendingIntent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mTitle);
        parcel.writeString(mContent);
        parcel.writeLong(mTime);
        parcel.writeInt(mSmsTag);
        parcel.writeString(mCallTag);
        parcel.writeString(mPkgName);
        parcel.writeInt(mGroupType);
        parcel.writeString(mNotifyId);
        // When no PendingIntent is set, writeParcelable records a null marker, which
        // readParcelable turns back into null.
        parcel.writeParcelable(mPendingIntent, i);
    }

    public final String getTitle() {
        return mTitle;
    }

    public final void setTitle(String title) {
        mTitle = title;
    }

    public final String getContent() {
        return mContent;
    }

    public final void setContent(String content) {
        mContent = content;
    }

    public final long getTime() {
        return mTime;
    }

    public final void setTime(long time) {
        mTime = time;
    }

    public final int getSmsTag() {
        return mSmsTag;
    }

    public final String getCallTag() {
        return mCallTag;
    }

    public final void setCallTag(String callTag) {
        mCallTag = callTag;
    }

    public final String getPkgName() {
        return mPkgName;
    }

    public final void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public final int getGroupType() {
        return mGroupType;
    }

    /**
     * Sets the group type to 1; there is no general setter, so after construction this is the only
     * way to change it.
     */
    public final void resetGroupType() {
        mGroupType = 1;
    }

    public final PendingIntent getPendingIntent() {
        return mPendingIntent;
    }

    public final String getNotifyId() {
        return mNotifyId;
    }

    @Override
    public String toString() {
        return "DndDetailInfo{" +
                "title='" + mTitle + '\'' +
                ", content='" + mContent + '\'' +
                ", time=" + mTime +
                ", smsTag=" + mSmsTag +
                ", callTag='" + mCallTag + '\'' +
                ", pkgName='" + mPkgName + '\'' +
                ", groupType=" + mGroupType +
                ", notifyId='" + mNotifyId + '\'' +
                ", pendingIntent=" + mPendingIntent +
                '}';
    }
}
