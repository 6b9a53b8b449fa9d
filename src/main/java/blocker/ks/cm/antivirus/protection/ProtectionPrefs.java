/*
 * Process-wide first-use flags and counters backed by the host's global preferences. Each mark
 * method checks a stored flag. If the flag is already stored, the in-memory first-use flag turns
 * false. Otherwise the method stores the flag and leaves first-use true for the rest of the
 * process.
 */
package blocker.ks.cm.antivirus.protection;

import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;

public final class ProtectionPrefs {
	private static boolean firstEnterPage = true;
	private static boolean enterPageChecked = false;

	/**
	 * enterPageChecked lets only the first call in a process read the preferences, so a process
	 * with the first-ever entry keeps reporting true on later entries.
	 */
	public static void markFirstEnterPage() {
		if (firstEnterPage && !enterPageChecked) {
			enterPageChecked = true;
			if (HostPrefs.getGlobalBoolean("key_first_enter_protection_page", false)) {
				firstEnterPage = false;
			} else {
				HostPrefs.setGlobalBoolean("key_first_enter_protection_page", true);
			}
		}
	}

	public static boolean isFirstEnterPage() {
		return firstEnterPage;
	}
	
	private static boolean firstUseScore = true;
	/**
	 * There is no checked flag here. On first-ever use, the first call stores the flag, and a
	 * second call in the same process then finds it and clears firstUseScore.
	 */
	public static void markFirstUseScore() {
		if (firstUseScore) {
			if (HostPrefs.getGlobalBoolean("key_first_use_score_func", false)) {
				firstUseScore = false;
			} else {
				HostPrefs.setGlobalBoolean("key_first_use_score_func", true);
			}
		}
	}
	
	public static boolean isFirstUseScore() {
		return firstUseScore;
	}

	public static void incrementArticleClickCount() {
		final String key = "key_click_article_card_count";
		int count = HostPrefs.getGlobalInt(key, 0);
		// The count is capped at 100, and clicks after that are not recorded.
		if (count < 100) {
			count++;
			HostPrefs.setGlobalInt(key, count);
		}
	}

	public static int getArticleClickCount() {
		return HostPrefs.getGlobalInt("key_click_article_card_count", 0);
	}

	public static void setLastArticleIndex(int index) {
		HostPrefs.setGlobalInt("key_last_article_index_in_db", index);
	}

	public static int getLastArticleIndex() {
		// Returns -1 until an index has been stored.
		return HostPrefs.getGlobalInt("key_last_article_index_in_db", -1);
	}
}
