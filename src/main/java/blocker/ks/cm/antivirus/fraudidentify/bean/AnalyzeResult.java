/*
 * Parcelable bean that carries one fraud-analysis result: an identify type, a title, a description
 * and content text, a resource id stored as the icon, a risk level, a URL, and a location with its
 * code. RiskResultBuilder fills it through the setters. Hold1Activity puts it in a Bundle to pass
 * it to the result page. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them, so any added or reordered field must change in both places. String
 * fields start as "", but the setters and a parcel read can still store null.
 */
package blocker.ks.cm.antivirus.fraudidentify.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result bean for fraud analyzing
 */
public class AnalyzeResult implements Parcelable {
    /**
     * RiskResultBuilder always sets this to 3. getRiskTextResId treats 0 as no type and then falls
     * back to its default text.
     */
    private int identifyType;
    private String title = "";
    private String desc = "";
    private String content = "";
    /**
     * RiskResultBuilder stores string resource ids here, such as R.string.mq or the result of
     * getRiskTextResId, not drawable ids.
     */
    private int iconResId;
    /**
     * The builder uses 0 for the unverified categories, 1 for danger and 3 for safe fills.
     * getRiskTextResId also maps 2.
     */
    private int riskLevel;
    private String fraudUrl = "";
    private String location = "";
    private int locationCode;

    public AnalyzeResult() {
    }

    /**
     * Reads the values in the exact order writeToParcel wrote them; a mismatch would shift every
     * later field.
     */
    protected AnalyzeResult(Parcel in) {
        identifyType = in.readInt();
        title = in.readString();
        desc = in.readString();
        content = in.readString();
        iconResId = in.readInt();
        riskLevel = in.readInt();
        fraudUrl = in.readString();
        location = in.readString();
        locationCode = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR so the bean can be rebuilt from a Bundle. newArray
     * only allocates a null-filled array.
     */
    public final static Creator<AnalyzeResult> CREATOR = new Creator<AnalyzeResult>() {
        @Override
        public AnalyzeResult createFromParcel(Parcel in) {
            return new AnalyzeResult(in);
        }

        @Override
        public AnalyzeResult[] newArray(int size) {
            return new AnalyzeResult[size];
        }
    };

    public final int getIdentifyType() {
        return identifyType;
    }

    public final void setIdentifyType(int identifyType) {
        this.identifyType = identifyType;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDesc() {
        return desc;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final int getIconResId() {
        return iconResId;
    }

    public final void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public final int getRiskLevel() {
        return riskLevel;
    }

    public final void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public final String getFraudUrl() {
        return fraudUrl;
    }

    public final void setFraudUrl(String fraudUrl) {
        this.fraudUrl = fraudUrl;
    }

    public final String getLocation() {
        return location;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final int getLocationCode() {
        return locationCode;
    }

    public final void setLocationCode(int locationCode) {
        this.locationCode = locationCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four ints and five strings are written, interleaved; the Parcel constructor must read
        // them back in this order.
        dest.writeInt(identifyType);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(content);
        dest.writeInt(iconResId);
        dest.writeInt(riskLevel);
        dest.writeString(fraudUrl);
        dest.writeString(location);
        dest.writeInt(locationCode);
    }

    @Override
    public String toString() {
        return "AnalyzeResult{" +
                "identifyType=" + identifyType +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", content='" + content + '\'' +
                ", iconResId=" + iconResId +
                ", riskLevel=" + riskLevel +
                ", fraudUrl='" + fraudUrl + '\'' +
                ", location='" + location + '\'' +
                ", location='" + locationCode + '\'' +
                '}';
    }
}
