/*
 * Holds what is known about a caller, such as the number, contact and yellow-page names, tags,
 * location and cloud search response, and can be parceled or stored as a Base64 string. serialize
 * writes a parcel and Base64-encodes it, and deserialize reverses that through the parcel
 * constructor, so writeToParcel and CallerInfo(Parcel) must keep the same field order. parseNumber
 * parses the number with libphonenumber and caches the result, and getCountryCode and
 * getFullNumber build on it. getBestName and isSuspectedSpam derive a display name and a spam
 * answer from the tag, name and search fields.
 */
package blocker.com.alterel.security.callblock;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.config.CallerLocationUtil;
import blocker.com.alterel.security.callblock.lookup.TagCache;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;

public class CallerInfo implements Parcelable{

	public String number;
	public String displayName;
	public String yellowPageName;
	public QuerySearchTask.SearchResponse searchResponse;
    public String location = null;
    public String carrier = null;
    public String areaName = null;


    /**
     * Empty rather than null by default; getBestName ranks userTagName above cloudTagName.
     */
    public String userTagName = "";
    public String cloudTagName = "";

	public boolean isKnownContact = false;
    public boolean isInTagCache = false;
    public boolean isOfflineData = false;
    public boolean isInternationalCall = false;

    public int countryCode;
    public boolean needsLookup = true;
    private boolean needTagging = false;
    private boolean isTagged = false;

    /**
     * Cache for parseNumber, filled by the first successful parse and not cleared when number
     * changes.
     */
    private PhoneNumber normalizedNumber = null;
    
    public boolean isVerified = false;
    public boolean isSpamFlagged = false;
    public boolean isSearchDone = false;
    public int spamLevel = 0;
    /** Set when the location was borrowed from another lookup of the same number. */
    public boolean locationInherited = false;
    /** Fields of the second engine (CallBlocker and its phone states). */
    public String label;
    public int interceptType;
    public boolean blocked;
    public boolean markResolved;
    public boolean isMarked;
    public boolean reported;
    public boolean found;
    public boolean pending;
    public boolean searchSkipped;
    public boolean placeFromLocalDb;
    public String tagDescription;
    public String description;
    public String resolvedName;
    public int tagType;
    public String photoUri;
    public String address;
    public boolean hasAddress;
    public boolean hasInfo;
    
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only number, displayName, searchResponse, four flags, location, areaName and carrier are
	 * written; every other field returns at its initial value after a round trip, for example
	 * userTagName as "".
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(number);
		dest.writeString(displayName);
		dest.writeParcelable(searchResponse, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeByte((byte) (isKnownContact?1:0));
        dest.writeByte((byte) (isInTagCache ? 1:0));
        dest.writeByte((byte) (needTagging ? 1:0));
        dest.writeByte((byte) (isTagged ? 1:0));
        dest.writeString(location);
        dest.writeString(areaName);
        dest.writeString(carrier);
	}
	
	public static final Parcelable.Creator<CallerInfo> CREATOR
	    = new Parcelable.Creator<CallerInfo>() {
	    public CallerInfo createFromParcel(Parcel in) {
	        return new CallerInfo(in);
	    }

	    public CallerInfo[] newArray(int size) {
	        return new CallerInfo[size];
	    }
	};
	
	public CallerInfo() {
		
	}
	
	/**
	 * The caller as Base64 text of its parcel form (null for null), so it can be stored as a
	 * string and read back with deserialize.
	 */
	public static String serialize(CallerInfo info) {
		if (info == null) {
			return null;
		}
		// The parcel is recycled in finally whether encoding succeeds or not.
		Parcel parcel = Parcel.obtain();
		try {
			info.writeToParcel(parcel, 0);
			return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
		} finally {
			parcel.recycle();
		}
	}

	public static CallerInfo deserialize(String data) {
		// Null or empty input gives null.
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
			parcel.unmarshall(bytes, 0, bytes.length);
			// Rewinds after unmarshall so reading starts at the first field.
			parcel.setDataPosition(0);
			return new CallerInfo(parcel);
		} catch (RuntimeException e) {
			return null;
		} finally {
			parcel.recycle();
		}
	}

	public static CallerInfoBuilder builder() {
	    return new CallerInfoBuilder();
	}
	
	public CallerInfo(Parcel src) {
		number = src.readString();
		displayName = src.readString();
		searchResponse = src.readParcelable(QuerySearchTask.SearchResponse.class.getClassLoader());
		isKnownContact = (src.readByte()!=0);
        isInTagCache = (src.readByte() != 0);
        needTagging = (src.readByte() != 0);
        isTagged = (src.readByte() != 0);
        location = src.readString();
        areaName = src.readString();
        carrier = src.readString();
	}

    @Override
    public String toString() {
        return "CallerInfo [number=" + number + ", displayName="
                + displayName + ", yellowPageName=" + yellowPageName
                + ", searchResponse=" + searchResponse + ", isKnownContact="
                + isKnownContact + ", isInTagCache=" + isInTagCache
                + ", userTagName=" + userTagName
                + ", cloudTagName=" + cloudTagName + ", isOfflineData="
                + isOfflineData + ", needTagging=" + needTagging + ", location="
                + location + ", isInternationalCall=" + isInternationalCall + ", normalizedNumber=" + normalizedNumber + "]";
    }
    
    /**
     * Returns the cached parse when there is one; a failed parse leaves the cache null, so every
     * later call tries again.
     */
    public final PhoneNumber parseNumber() {
    	if (normalizedNumber != null) {
    		return normalizedNumber;
    	}
    	String countryCode = null;
    	try
    	{
    	    // A leading + means the number carries its own country code, so libphonenumber's
    	    // unknown region "ZZ" is passed; otherwise the current country code is the default
    	    // region.
    	    if(number.startsWith("+")) {
                countryCode = "ZZ";
            } else
                countryCode = CallerLocationUtil.getCurrentCountryCode().toUpperCase();

    		normalizedNumber = PhoneNumberUtil.getInstance().parse(number, countryCode);
    	}
    	catch(Exception e)
    	{
    	    // retry with the SIM country code
    	    try {
                // This path covers any failure of the first attempt, including a null number or
                // country code; if this parse fails too, the method returns null.
                countryCode = CallerLocationUtil.getSimCountryCode();
                normalizedNumber = PhoneNumberUtil.getInstance().parse(number, countryCode.toUpperCase());
            } catch (NumberParseException e1) {
                e1.printStackTrace();
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
    	}
    	return normalizedNumber;
    }

    public final String getCountryCode() {
    	PhoneNumber parsed = parseNumber();
    	// The country calling code as digits, for example "44", or "" when the number cannot be
    	// parsed.
    	return parsed != null ? String.valueOf(parsed.getCountryCode()) : "";
    }

    public final String getFullNumber() {
        String fullNumber = number;
        PhoneNumber ni2 = parseNumber();
        if(ni2 != null) {
            // The country code followed by the national number with no plus sign; for example, 44
            // and 2071234567 give "442071234567". An unparsable number is returned unchanged.
            fullNumber = String.valueOf(normalizedNumber.getCountryCode()) + normalizedNumber.getNationalNumber();
        }
        return fullNumber;
    }

	/**
	 * Returns the first non-empty value among user tag, cloud tag, yellow-page name and display
	 * name, or "" when all are empty or null.
	 */
	public static String getBestName(CallerInfo callerInfo) {
        String result = "";
        if (!TextUtils.isEmpty(callerInfo.userTagName)) {
            result = callerInfo.userTagName;
        } else if (!TextUtils.isEmpty(callerInfo.cloudTagName)) {
            result = callerInfo.cloudTagName;
        } else if (!TextUtils.isEmpty(callerInfo.yellowPageName)) {
            result = callerInfo.yellowPageName;
        } else if (!TextUtils.isEmpty(callerInfo.displayName)) {
            result = callerInfo.displayName;
        }
        return result;
    }
	
	/**
	 * True when a search answered with a non-zero response code.
	 */
	public final boolean hasSearchError() {
		return searchResponse != null && searchResponse.responseCode != 0;
	}

	/**
	 * A caller counts as suspected spam only when it is not a known contact, has no user tag under
	 * its full number, and its search answered with response code 4.
	 */
	public final boolean isSuspectedSpam()
	{
		if(!isKnownContact) {
			final TagCache tagCache = TagCache.getInstance();
			if(tagCache.getUserTag(getFullNumber()) == null && searchResponse != null && searchResponse.responseCode != 0 && searchResponse.responseCode == 4)
				return true;
		}
		return false;
	}

}
