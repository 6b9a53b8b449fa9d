/*
 * Holds one call-log entry: number, caller name, mark data, location, time, call details and a
 * blocked flag. It can be passed between components as a Parcelable, and it can save itself
 * through CallLogDataStore on a worker thread. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order. The no-argument constructor fills in sentinel
 * defaults, while the long constructor sets every parcelled field at once.
 */
package blocker.com.alterel.security.callblock.telfirewall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import blocker.com.alterel.security.callblock.database.CallLogDataStore;

public class CallItemInfo implements Parcelable {
    public int callCount;
    public int callTime;
    public int callType;
    public boolean isBlocked;
    public String number;
    public String name;
    /**
     * This field is still written to and read from the parcel, and the no-argument constructor
     * sets it to -1.
     */
    @Deprecated
    public int markType;
    public String markStr;
    /**
     * This field is not parcelled, so a copy rebuilt from a Parcel has it null; toString still
     * prints it.
     */
    public String cloudMarkStr;
    public int markFrom;
    public int markAutoIntercept;
    public int markFlags;
    public String location;
    public long timeStamp;
    public int numberType;
    /** Upload state of the entry's report; not stored. */
    public int reportState;
    /** Second-engine fields; not stored. */
    public int blockType;
    /**
     * inBlackList and readFlag are not parcelled, like blockType and reportState, so after
     * unparcelling they stay false and 0.
     */
    public boolean inBlackList;
    public int readFlag;

    @Override
    public int describeContents() {
        // Returns 0 because the parcelled fields are only strings and primitives, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format, and the Parcel constructor reads the same
        // fourteen fields in exactly this sequence. Adding, removing or reordering a field here
        // without doing the same there makes every later field read misaligned.
        dest.writeString(this.number);
        dest.writeString(this.name);
        dest.writeInt(this.markType);
        dest.writeString(this.markStr);
        dest.writeString(this.location);
        dest.writeLong(this.timeStamp);
        dest.writeInt(this.callType);
        dest.writeInt(this.callTime);
        dest.writeInt(this.numberType);
        dest.writeInt(this.callCount);
        // The boolean is written as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (this.isBlocked ? 1 : 0));
        dest.writeInt(this.markFrom);
        dest.writeInt(this.markAutoIntercept);
        dest.writeInt(this.markFlags);
    }

    public static final Parcelable.Creator<CallItemInfo> CREATOR = new Parcelable.Creator<CallItemInfo>() {
        public CallItemInfo createFromParcel(Parcel source) {
            return new CallItemInfo(source);
        }

        public CallItemInfo[] newArray(int size) {
            return new CallItemInfo[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field, and any field not written there keeps its Java
     * default.
     */
    public CallItemInfo(Parcel in) {
        this.number = in.readString();
        this.name = in.readString();
        this.markType = in.readInt();
        this.markStr = in.readString();
        this.location = in.readString();
        this.timeStamp = in.readLong();
        this.callType = in.readInt();
        this.callTime = in.readInt();
        this.numberType = in.readInt();
        this.callCount = in.readInt();
        this.isBlocked = in.readByte() != 0;
        this.markFrom = in.readInt();
        this.markAutoIntercept = in.readInt();
        this.markFlags = in.readInt();
    }

    /**
     * The arguments follow the parcel's field order, and description is stored in location.
     */
    public CallItemInfo(String number, String name, int markType, String markStr, String description, long timeStamp, int callType, int callTime, int numberType, int callCount, boolean isBlocked, int markFeom, int markAutoIntercept, int markFlags) {
        this.number = number;
        this.name = name;
        this.markType = markType;
        this.markStr = markStr;
        this.location = description;
        this.timeStamp = timeStamp;
        this.callType = callType;
        this.callTime = callTime;
        this.numberType = numberType;
        this.callCount = callCount;
        this.isBlocked = isBlocked;
        this.markFrom = markFeom;
        this.markAutoIntercept = markAutoIntercept;
        this.markFlags = markFlags;
    }

    /**
     * Sets -1 for markType, timeStamp, callType, callTime and numberType to mean unset. Strings
     * start empty rather than null, and counters and mark values start at 0.
     */
    public CallItemInfo() {
        this.number = "";
        this.name = "";
        this.markType = -1;
        this.markStr = "";
        this.location = "";
        this.timeStamp = -1;
        this.callType = -1;
        this.callTime = -1;
        this.numberType = -1;
        this.callCount = 0;
        this.isBlocked = false;
        this.markFrom = 0;
        this.markAutoIntercept = 0;
        this.markFlags = 0;
    }

    @Override
    public String toString() {
        return "CallItemInfo{" +
                "number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", markType=" + markType +
                ", markStr='" + markStr + '\'' +
                ", location='" + location + '\'' +
                ", timeStamp=" + timeStamp +
                ", callType=" + callType +
                ", callTime=" + callTime +
                ", numberType=" + numberType +
                ", callCount=" + callCount +
                ", isBlocked=" + isBlocked +
                ", markFrom=" + markFrom +
                ", markAutoIntercept=" + markAutoIntercept +
                ", cloudMarkStr=" + cloudMarkStr +
                '}';
    }

    /**
     * Returns at once, and each call starts its own thread. Two saves therefore have no guaranteed
     * order, and the entry is read on that thread while the caller may still change its public
     * fields.
     */
    public final void saveInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CallLogDataStore.getInstance();
                CallLogDataStore.saveCall(CallItemInfo.this);
            }
        }).start();
    }
}
