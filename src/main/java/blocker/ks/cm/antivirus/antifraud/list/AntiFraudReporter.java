/*
 * Sends anti-fraud page statistics to TelFirewallStats.reportCheatPage: either a bare entry event
 * or a list event with per-status counts, each tagged with whether the page was entered for the
 * first time.
 */
package blocker.ks.cm.antivirus.antifraud.list;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;

import java.util.List;

public final class AntiFraudReporter {
	private static int type1Count = 0;
	private static int type2Count = 0;
	private static int type3Count = 0;

	public static void reportEntered() {
		TelFirewallStats.reportCheatPage((byte) 3, 0, 0, 0, 0,
				getEnteredState(), "", "", 0, 0);
	}

	public static void reportList(List<AntiFraudInfo> infoList,
			byte clickArea, String tele, String sms, int telHitCount, int smsHitCount) {

		if (infoList != null) {

			// The counters are reset on each call, so earlier reports never add up; a null list
			// sends nothing at all.
			type1Count = 0;
			type2Count = 0;
			type3Count = 0;

			byte state = getEnteredState();

			for (AntiFraudInfo item : infoList) {
				if (item != null) {
					// Status 2 is counted in type3Count and status 3 in type2Count. For statuses
					// 1, 2, 2 and 7, the report gets size 4 and counts 1, 0 and 2, with the 7
					// adding to the size only.
					switch (item.getStatus()) {
						case 1 :
							type1Count += 1;
							break;

						case 2 :
							type3Count += 1;
							break;

						case 3 :
							type2Count += 1;
							break;
						default:
							break;
					}
				}
			}

			TelFirewallStats.reportCheatPage(clickArea, infoList.size(),
					type1Count, type2Count, type3Count, state, tele, sms, telHitCount, smsHitCount);
		}
	}

	private static byte getEnteredState() {
		byte state;
		// Only a stored entry count of exactly 1 gives state 1; any other value, including the
		// default 0, gives 2.
		if(HostPrefs.getGlobalInt("fraud_info_list_entered_count", 0) == 1) {
			state = 1; //第一次进入
		} else {
			state = 2; //非第一次进入
		}
		return state;
	}

}
