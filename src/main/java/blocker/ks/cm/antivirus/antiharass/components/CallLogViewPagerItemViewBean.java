/*
 * Parcelable record for one call-log entry: number, name, location, tag names, block flag and call
 * details. Fields are public and default to empty strings, zero or false. The Parcel constructor
 * and writeToParcel move all fourteen fields in one fixed order.
 */
package blocker.ks.cm.antivirus.antiharass.components;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *@explain 通话记录列表项 bean
 */
public class CallLogViewPagerItemViewBean implements Parcelable {
	/**
	 * Parcelable requires this to rebuild instances; createFromParcel delegates to the Parcel
	 * constructor and newArray returns a plain array.
	 */
	public static final Parcelable.Creator<CallLogViewPagerItemViewBean> CREATOR = new Parcelable.Creator<CallLogViewPagerItemViewBean>() {
		public final CallLogViewPagerItemViewBean createFromParcel(Parcel in) {
			return new CallLogViewPagerItemViewBean(in);
		}

		public final CallLogViewPagerItemViewBean[] newArray(int size) {
			return new CallLogViewPagerItemViewBean[size];
		}
	};
	
	/**
	 * Lists eleven fields for logging and leaves out tagType, status and subscriptionId.
	 */
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("number=");
		sb.append(number);
		sb.append(", name=");
		sb.append(name);
		sb.append(", markStr=");
		sb.append(markStr);
		sb.append(", location=");
		sb.append(location);
		sb.append(", timeStamp=");
		sb.append(timeStamp);
		sb.append(", isBlocked=");
		sb.append(isBlocked);
		sb.append(", localTagName=");
		sb.append(localTagName);
		sb.append(", userTagName=");
		sb.append(userTagName);
		sb.append(", cloudTagName=");
		sb.append(cloudTagName);
		sb.append(", callTime=");
		sb.append(callTime);
		sb.append(", callType=");
		sb.append(callType);
		return sb.toString();
	}
	
	/**
	 *@explain 电话号码
	 */
	public String number = "";
	/**
	 *@explain 姓名
	 */
	public String name = "";
	/**
	 *@explain 标签名称
	 */
	public String markStr = "";
	/**
	 *@explain 归属地
	 */
	public String location = "";
	/**
	 *@explain 时间戳
	 */
	public long timeStamp = 0;
	/**
	 *@explain 是否已拦截
	 */
	public boolean isBlocked = false;
	/**
	 *@explain 本地标记名称
	 */
	public String localTagName = "";
	/**
	 *@explain 自定义标记名称
	 */
	public String userTagName = "";
	/**
	 *@explain 云端标记名称
	 */
	public String cloudTagName = "";
	/**
	 *@explain 标记
	 */
	public int tagType = 0;
	/**
	 *@explain 状态
	 */
	public int status;
	public int subscriptionId;
	/**
	 *@explain 呼叫类型
	 */
    public int callType;
    /**
     *@explain 呼叫时间
     */
    public int callTime;
    
	/**
	 * Leaves every field at its declared default.
	 */
	public CallLogViewPagerItemViewBean() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field in
	 * one method but not the other shifts every later value.
	 */
	protected CallLogViewPagerItemViewBean(Parcel in) {
		number = in.readString();
		name = in.readString();
		markStr = in.readString();
		location = in.readString();
		timeStamp = in.readLong();
		// Any non-zero byte reads back as true, matching the 1 or 0 written below.
		isBlocked = in.readByte() != 0;
		localTagName = in.readString();
		userTagName = in.readString();
		cloudTagName = in.readString();
		tagType = in.readInt();
		status = in.readInt();
		subscriptionId = in.readInt();
		callType = in.readInt();
		callTime = in.readInt();
	}

	/**
	 * A null string field is written as null and reads back as null, not as the empty default.
	 */
	@Override public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(number);
		dest.writeString(name);
		dest.writeString(markStr);
		dest.writeString(location);
		dest.writeLong(timeStamp);
		
		dest.writeByte((byte) (isBlocked ? 1 : 0));
		dest.writeString(localTagName);
		dest.writeString(userTagName);
		dest.writeString(cloudTagName);
		dest.writeInt(tagType);
		dest.writeInt(status);
		dest.writeInt(subscriptionId);
		dest.writeInt(callType);
		dest.writeInt(callTime);
	}

	/**
	 * Zero, because no file descriptors are written.
	 */
	@Override public int describeContents() {
		return 0;
	}
}
