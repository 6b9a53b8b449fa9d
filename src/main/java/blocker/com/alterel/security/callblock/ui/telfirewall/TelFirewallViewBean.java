/*
 * Carries one call-log entry for the firewall screen: time, number, contact name, home location,
 * record fields, intercept state and up to three marks from the user, the cloud and local data. As
 * a Parcelable it can be passed in a Parcel. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so the two must change together. copy and clone build a
 * field-by-field duplicate through the private constructor, which CallFirewallManager keeps as the
 * baseline for change reports. Only getTagCountText goes beyond the fields, asking CallBlockHelper
 * for the number's cloud votes.
 */
package blocker.com.alterel.security.callblock.ui.telfirewall;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.com.alterel.security.callblock.controller.CallBlockHelper;

public class TelFirewallViewBean implements Parcelable {
    private boolean intercepted;
    /**
     * -1 unless set, both in the default constructor and as the start value before a parcel or
     * copy overrides it.
     */
    private int recordTag;
    private String callTime;
    private String number;
    private String name;
    private String home;
    private int recordDuring;
    private int numberType;
    /**
     * Separate from userTagName; getSource and CallFirewallManager.getDisplayNumber go by the
     * name, not by this flag.
     */
    private boolean userTagged;
    private String userTagName;
    private String cloudTagName;
    private String localTagName;

    /**
     * Delegates to copy instead of super.clone, so it works although the class doesn't implement
     * Cloneable.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Every string starts empty rather than null; a getter returns null only after a setter or a
     * parcel has stored null.
     */
    public TelFirewallViewBean() {
        this.callTime = "";
        this.number = "";
        this.name = "";
        this.home = "";
        this.recordTag = -1;
        this.recordDuring = 0;
        this.numberType = 0;
        this.userTagged = false;
        this.intercepted = false;
        this.userTagName = "";
        this.cloudTagName = "";
        this.localTagName = "";
    }

    /**
     * Defaults are set first and then every field is overwritten from the parcel; readString
     * returns null where null was written, so strings from a parcel can still be null.
     */
    protected TelFirewallViewBean(Parcel in) {
        this.callTime = "";
        this.number = "";
        this.name = "";
        this.home = "";
        this.recordTag = -1;
        this.recordDuring = 0;
        this.numberType = 0;
        this.userTagged = false;
        this.intercepted = false;
        this.userTagName = "";
        this.cloudTagName = "";
        this.localTagName = "";

        // Booleans travel as ints: 1 reads as true and any other value as false.
        this.intercepted = in.readInt() == 1;
        this.callTime = in.readString();
        this.number = in.readString();
        this.name = in.readString();
        this.home = in.readString();
        this.recordTag = in.readInt();
        this.recordDuring = in.readInt();
        this.numberType = in.readInt();
        this.userTagged = in.readInt() == 1;
        this.userTagName = in.readString();
        this.cloudTagName = in.readString();
        this.localTagName = in.readString();
    }

    /**
     * Only copy calls this. Its argument order differs from the field order (callTime before
     * number; duration, then the intercept flag, then numberType), so swapped arguments of the
     * same type would compile without notice.
     */
    private TelFirewallViewBean(String callTime,
            String number,
            String name, String home, int recordTag,
            int duration, boolean shouldInterecpt, int numberType,
            boolean userTagged, String userTagName, String cloudTagName,
            String localTagName) {
        this.callTime = "";
        this.number = "";
        this.name = "";
        this.home = "";
        this.recordTag = -1;
        this.recordDuring = 0;
        this.numberType = 0;
        this.userTagged = false;
        this.intercepted = false;
        this.userTagName = "";
        this.cloudTagName = "";
        this.localTagName = "";

        this.number = number;
        this.callTime = callTime;
        this.name = name;
        this.home = home;
        this.recordTag = recordTag;
        this.recordDuring = duration;
        this.intercepted = shouldInterecpt;
        this.numberType = numberType;
        this.userTagged = userTagged;
        this.userTagName = userTagName;
        this.cloudTagName = cloudTagName;
        this.localTagName = localTagName;
    }

    /**
     * Android uses this to rebuild beans from a parcel and to create arrays of them.
     */
    public static final Creator<TelFirewallViewBean> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new TelFirewallViewBean(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new TelFirewallViewBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor: intercept flag, four strings, three ints,
        // user-tag flag, then the three tag names.
        dest.writeInt(this.intercepted ? 1 : 0);
        dest.writeString(this.callTime);
        dest.writeString(this.number);
        dest.writeString(this.name);
        dest.writeString(this.home);
        dest.writeInt(this.recordTag);
        dest.writeInt(this.recordDuring);
        dest.writeInt(this.numberType);
        dest.writeInt(this.userTagged ? 1 : 0);
        dest.writeString(this.userTagName);
        dest.writeString(this.cloudTagName);
        dest.writeString(this.localTagName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All twelve fields are carried over. Strings are shared rather than duplicated; they are
     * immutable, so a setter on either bean leaves the other unchanged.
     */
    public final TelFirewallViewBean copy() {
        return new TelFirewallViewBean(this.callTime, this.number, this.name,
                this.home, this.recordTag, this.recordDuring,
                this.intercepted, this.numberType, this.userTagged,
                this.userTagName, this.cloudTagName, this.localTagName);
    }

    public final String getUserTagName() {
        return userTagName;
    }

    public final String getCloudTagName() {
        return cloudTagName;
    }

    public final String getLocalTagName() {
        return localTagName;
    }

    /** Where the shown mark comes from, in TelFirewallModel.getBeanNumber's order. */
    public final String getSource() {
        // The precedence is the same as CallFirewallManager.getDisplayNumber's, so the result
        // names the tag that supplies the shown mark; with no tag it is empty.
        return !TextUtils.isEmpty(userTagName) ? "user" : !TextUtils.isEmpty(cloudTagName) ? "cloud"
                : !TextUtils.isEmpty(localTagName) ? "local" : "";
    }

    public final boolean isUserTagged() {
        return userTagged;
    }

    public final String getCallTime() {
        return this.callTime;
    }

    public final String getTagCountText() {
        // Queries CallBlockHelper on every call instead of caching. The text is the first default
        // tag's positive vote, for example "12", or empty when there is none.
        CallerInfo callerInfo = CallBlockHelper.queryCaller(this.number);
        if (callerInfo != null && callerInfo.searchResponse != null
                && callerInfo.searchResponse.defaultTags != null
                && callerInfo.searchResponse.defaultTags.size() > 0) {
            Tag tag = callerInfo.searchResponse.defaultTags
                    .get(0);
            if (tag != null && tag.vote > 0) {
                return String.valueOf(tag.vote);
            }
        }

        return "";
    }

    public final String getNumber() {
        return this.number;
    }

    public final String getName() {
        return this.name;
    }

    public final String getHome() {
        return this.home;
    }

    public final int getRecordTag() {
        return this.recordTag;
    }

    public final int getRecordDuring() {
        return this.recordDuring;
    }

    public final boolean isIntercepted() {
        return this.intercepted;
    }

    public final int getNumberType() {return this.numberType;}

    /**
     * Setters store values as given, null included, and the getters hand them back unchanged.
     */
    public final void setCallTime(String value) {
        this.callTime = value;
    }

    public final void setNumber(String value) {
        this.number = value;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setHome(String value) {
        this.home = value;
    }

    public final void setRecordTag(int value) {
        this.recordTag = value;
    }

    public final void setRecordDuring(int value) {
        this.recordDuring = value;
    }

    public final void setIntercepted(boolean value) {
        this.intercepted = value;
    }

    public final void setNumberType(int value) {this.numberType = value;}

    public final void setUserTagged(boolean value) {
        this.userTagged = value;
    }

    public final void setUserTagName(String value) {
        this.userTagName = value;
    }

    public final void setCloudTagName(String value) {
        this.cloudTagName = value;
    }

    public final void setLocalTagName(String value) {
        this.localTagName = value;
    }

    /**
     * Lists all twelve fields, number and name included, in the order they are written to a
     * parcel.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PhoneCallTime=").append(this.callTime).
                append(", PhoneCallNumber=").append(this.number).
                append(", PhoneCallName=").append(this.name).
                append(", PhoneCallHome=").append(this.home).
                append(", PhoneCallRecordTag=").append(this.recordTag).
                append(", PhoneCallRecordDuring=").append(this.recordDuring).
                append(", IsPhoneCallIntercept=").append(this.intercepted).
                append(", PhoneCallNumberType=").append(this.numberType).
                append(", PhoneCallUserTag=").append(this.userTagged).
                append(", mPhoneUserTagName=").append(this.userTagName).
                append(", mPhoneCloudTagName=").append(this.cloudTagName).
                append(", mPhoneLocalTagName=").append(this.localTagName);
        return sb.toString();
    }
}
