/*
 * Keeps a fixed list of sender numbers in a lazily created singleton and answers whether a given
 * sender appears within any of them. getInstance must run before containsNumber, because
 * containsNumber reads the static instance directly.
 */
package blocker.com.alterel.security.callblock.smsfirewall.check;

import java.util.ArrayList;
import java.util.List;

public final class ServiceNumberList {

	private static ServiceNumberList instance = null;
	/**
	 * Entries are kept as strings so that leading zeros are preserved and substring matching works
	 * on the digits as written.
	 */
	private List<String> numbers = new ArrayList<String>();

	private ServiceNumberList() {
		numbers.add("61788");
		numbers.add("95501");
		numbers.add("95516");
		numbers.add("95508");
		numbers.add("95526");
		numbers.add("95527");
		numbers.add("95528");
		numbers.add("95533");
		numbers.add("95555");
		numbers.add("95558");
		numbers.add("95559");
		numbers.add("95561");
		numbers.add("95566");
		numbers.add("95568");
		numbers.add("95577");
		numbers.add("95580");
		numbers.add("95588");
		numbers.add("95593");
		numbers.add("95595");
		numbers.add("95599");
		numbers.add("96198");
		numbers.add("96568");
		numbers.add("96588");
		numbers.add("195599");
		numbers.add("660707");
		numbers.add("660868");
		numbers.add("686669");
		numbers.add("10657349");
		numbers.add("10659079");
		numbers.add("10625533");
		numbers.add("10636106");
		numbers.add("10636555");
		numbers.add("10658658");
		numbers.add("10659650");
		numbers.add("106595599");
		numbers.add("106295533");
		numbers.add("106296033");
		numbers.add("106592160");
		numbers.add("1065595533");
		numbers.add("1065752581");
		numbers.add("1065793811");
		numbers.add("1065795555");
		numbers.add("10655020507");
		numbers.add("10655057967");
		numbers.add("1065795588");
		numbers.add("1065796098");
		numbers.add("1065796288");
		numbers.add("1069095588");
		numbers.add("1069095599");
		numbers.add("1065595599");
		numbers.add("10655059118");
		numbers.add("10655057868");
		numbers.add("10655059888");
		numbers.add("10655077296");
		numbers.add("10655796588");
		numbers.add("10655895533");
		numbers.add("10657309555");
		numbers.add("10659295599");
		numbers.add("10659296299");
		numbers.add("10659695599");
		numbers.add("057181850099");
		numbers.add("057788998888");
		numbers.add("106200095533");
		numbers.add("106350000096");
		numbers.add("106350096306");
		numbers.add("106350096328");
		numbers.add("106350096138");
		numbers.add("106350095599");
		numbers.add("106350096369");
		numbers.add("106350096888");
		numbers.add("106350167585");
		numbers.add("106350196368");
		numbers.add("106351096968");
		numbers.add("106351196368");
		numbers.add("106354696588");
		numbers.add("106360000000");
		numbers.add("106363095533");
		numbers.add("106366695599");
		numbers.add("106380095599");
		numbers.add("106380096511");
		numbers.add("106380096599");
		numbers.add("106360096058");
		numbers.add("106357196596");
		numbers.add("106382796555");
		numbers.add("106309550000");
		numbers.add("106309556518");
		numbers.add("95188");
		numbers.add("95516");
		numbers.add("10086");
		numbers.add("10010");
		numbers.add("10000");
	}

	/**
	 * Creates the list on the first call and returns that same object on every later call.
	 */
	public static ServiceNumberList getInstance() {
		if (null == instance) {
			instance = new ServiceNumberList();
		}

		return instance;
	}

	/**
	 * Returns true as soon as some entry contains sender as a substring, scanning in insertion
	 * order. The test runs from entry to sender, not the other way: sender "9555" matches entry
	 * "95555", but a longer sender such as "+8695501" matches nothing, since no entry contains it.
	 * A null sender makes String.contains throw, and calling this before getInstance throws
	 * because instance is still null.
	 */
	public static boolean containsNumber(String sender) {
		boolean found = false;

		for (int i = 0; i < instance.numbers.size(); i++) {
			if (instance.numbers.get(i).contains(sender)) {
				found = true;
				break;
			}
		}

		return found;
	}
}
