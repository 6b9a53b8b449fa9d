/*
 * Bit tests on an int flag mask, one each for bits 1, 2, 4 and 8, plus a check that the
 * AntiharassSettings auto-intercept value is nonzero.
 */
package blocker.ks.cm.antivirus.antiharass.smsblock;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

public final class CallFlags {

	/**
	 * Each test ignores the other bits; e.g. 12 sets both 4 and 8.
	 */
	public static boolean isFlag8Set(int i) {
	return (i & 8) != 0;
	}

	public static boolean isFlag1Set(int i) {
	return (i & 1) != 0;
	}

	public static boolean isFlag2Set(int i) {
	return (i & 2) != 0;
	}

	public static boolean isFlag4Set(int i) {
	return (i & 4) != 0;
	}

	public static boolean isModeActive() {
	return AntiharassSettings.getAutoInterceptHarassCalls() != 0;
	}

}
