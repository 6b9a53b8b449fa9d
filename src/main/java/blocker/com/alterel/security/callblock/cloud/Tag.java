/*
 * Holds one caller-tag record and moves it between three forms: parsed from a server JSON object,
 * written back as JSON for a public tag or a vote, and flattened into an Android Parcel. Name and
 * vote are looked up under several key spellings, and the other fields take fixed defaults when
 * absent. Equality and hashing depend only on id and name, so two tags that differ in vote or
 * source still compare equal.
 */
package blocker.com.alterel.security.callblock.cloud;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A data class of tag information in whoscall
 *
 */
public class Tag implements Parcelable {

	/** Tag name*/
	public String name = null;

	/** Vote value*/
	public int vote = -1;

	/** Tag id*/
	public String id = null;

	/** Tag category type; 0 when not sent. */
	public int type = 0;

    /**
     * Kept private and set only by the JSON and Parcel constructors; a tag built from a name alone
     * keeps action and source null and highRisk 0.
     */
    private String action = null;
    public String description = null;
    private String source = null;
    private int highRisk = 0;

    /** Creates a tag with the given name*/
    public Tag(String name){
        this.name = name;
    }

	public Tag(JSONObject json) {
		// A null object leaves every field at its declared default, so name and id stay null and
		// vote stays -1.
		if (json == null) return;
		this.name = json.optString("Name", null);
		// Name lookup tries "Name", then "name", then "TagName", stopping at the first key that
		// yields a non-null value.
		if (this.name == null) {
			this.name = json.optString("name", null);
		}
		if (this.name == null) {
			this.name = json.optString("TagName", null);
		}
		this.vote = json.optInt("Vote", -1);
		// Any negative "Vote", including the -1 default for a missing key, falls back to "vote";
		// for example {"vote":2} gives vote 2.
		if (this.vote < 0) {
			this.vote = json.optInt("vote", -1);
		}
		this.id = json.optString("Id", null);
		this.action = json.optString("Action", null);
		this.description = json.optString("Description", "");
		this.source = json.optString("Source", "");
        this.highRisk = json.optInt("highrisk", 0);
        this.type = json.optInt("Type", 0);
	}

	@Override
	public String toString() {
        return "Tag [name=" + this.name +
        		", vote=" + this.vote +
        		", id=" + this.id +
        		", action=" + this.action +
        		", description=" + this.description +
                ", whoscallSource= " + this.source +
                ", highrisk=" + this.highRisk +
				"]";
	}

	/** Check if it's default set */
	public static boolean isDefault() {
		return false;
    }

	@Override
    public int describeContents() {
        return 0;
    }

	public final JSONObject toPublicJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("Public", true);
			json.put("Name", this.name);
            // TextUtils.isEmpty treats both null and empty source as empty, so a tag from the name
            // constructor or with no "Source" key is sent as Vendor "user" without a Source field.
            if(!TextUtils.isEmpty(this.source)) {
                json.put("Vendor", "whoscall");
                json.put("Source", this.source);
            }else{
                json.put("Vendor", "user");
            }
            json.put("highrisk", this.highRisk);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public final JSONObject toVoteJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("Vote", this.vote);
			json.put("Name", this.name);
            if(!TextUtils.isEmpty(this.source)) {
                json.put("Vendor", "whoscall");
                json.put("Source", this.source);
            }else{
                json.put("Vendor", "user");
            }
            json.put("highrisk", this.highRisk);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, which keeps equal tags at equal hash codes; a null
		// field contributes 0.
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Tag other = (Tag) obj;
		if (this.id == null) {
			if (other.id != null)
				return false;
		} else if (!this.id.equals(other.id))
			return false;
		if (this.name == null) {
			if (other.name != null)
				return false;
		} else if (!this.name.equals(other.name))
			return false;
		return true;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor exactly: string, int, string,
        // string, string, int, int.
        dest.writeString(this.name);
        dest.writeInt(this.vote);
        dest.writeString(this.id);
        dest.writeString(action);
        dest.writeString(source);
        dest.writeInt(highRisk);
        dest.writeInt(this.type);
    }

    public Tag(Parcel in) {
        this.name = in.readString();
        this.vote = in.readInt();
        this.id = in.readString();
        action = in.readString();
        source = in.readString();
        highRisk = in.readInt();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
