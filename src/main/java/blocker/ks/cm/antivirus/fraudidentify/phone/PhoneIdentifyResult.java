/*
 * Mutable holder for a number's mark text, vote count, location and normalised number; fields
 * start empty or zero so callers can test them with TextUtils.isEmpty instead of for null.
 */
package blocker.ks.cm.antivirus.fraudidentify.phone;

public final class PhoneIdentifyResult {
	public String location;
	public String markText;
	public int markedNum;
	public String phoneNumber;

	public PhoneIdentifyResult() {
		this.phoneNumber = "";
		this.markText = "";
		this.location = "";
		this.markedNum = 0;
	}

	@Override
	public final String toString() {
		return "PhoneIdentifyResult[phoneNumber: " + this.phoneNumber + " markStr: "
				+ this.markText + " markedNum: " + this.markedNum + " location: "
				+ this.location + "]";
	}
}
