/*
 * Holds getPhoneSlots' result: a found-slots flag and the telephony service names.
 */
package blocker.ks.cm.antivirus.antiharass.smsblock;

import java.util.ArrayList;
import java.util.List;

public final class PhoneSlotInfo {
	  public boolean enabled = false;
	  public List<String> phoneNames = new ArrayList<String>();
}
