package blocker.com.alterel.security.util;

import blocker.com.RB.RA.RA.RC;
import blocker.com.RB.RA.RA.RE;
import blocker.com.RB.RA.RA.RP;
import blocker.com.alterel.security.callblock.utils.CountryCodeUtil;

public class NormalizedNumber {
	/**
	 * A number starting with "+" is parsed with region "ZZ", any other with the user's upper-cased
	 * country ISO. Any failure retries once with the secondary country ISO, and null is returned
	 * when both attempts fail.
	 */
	public static RP parse(String number) {
		RP res = null;
		try {
			String region = !number.startsWith("+") ? CountryCodeUtil.getMyCountryIso().toUpperCase() : "ZZ";
			res = RE.RA().RA(number, region);
		} catch (Exception e) {
			try {
				String region = CountryCodeUtil.getSecondaryCountryIso();
				res = RE.RA().RA(number, region.toUpperCase());
			} catch (RC e1) {
				e1.printStackTrace();
			} catch (NullPointerException npex) {
				npex.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return res;
	}

}
