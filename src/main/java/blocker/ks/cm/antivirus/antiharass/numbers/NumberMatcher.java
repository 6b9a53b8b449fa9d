/*
 * Collects blacklisted numbers and tests whether a phone number matches one of them.
 * getBlockedNumbers reads the rule store from SmsSessionState and keeps the entries with type 1.
 * matchesAny compares the raw number, its cleaned form and versions with leading digits removed
 * against that set.
 */
package blocker.ks.cm.antivirus.antiharass.numbers;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NumberMatcher {
    /**
     * 在黑名单中的号码
     */
    public static Set<String> getBlockedNumbers() {
        // Each missing step (no rule store, no settings, no entries) yields an empty set rather
        // than null, so the result can go straight into matchesAny.
        Set<String> blocked = new HashSet<>();
        RuleStore rules = SmsSessionState.obtain().getResult();
        if (rules == null) {
            return blocked;
        }
        BlacklistStore bl = rules.getSettings();
        if (bl == null) {
            return blocked;
        }
        List<CallInfo> blacks = bl.loadAll();
        if (blacks == null || blacks.isEmpty()) {
            return blocked;
        }
        for (CallInfo black : blacks) {
            // Only entries with type 1 are collected; entries of any other type are ignored.
            if (black.type == 1) {
                blocked.add(black.phoneNumber);
            }
        }
        return blocked;
    }

    /**
     * 号码本身或去掉前几位后的号码是否在集合中
     */
    public static boolean matchesAny(String number, Set<String> blocked) {
        List<String> numberArray = new ArrayList<>();
        String cleanNumber = AntiharassHelper.digitsOnly(number);
        // If the cleaned form is empty, no candidates are added and the method returns false, even
        // when the raw number is in the set.
        if (!TextUtils.isEmpty(cleanNumber)) {
            numberArray.add(number);
            numberArray.add(cleanNumber);
            int len = cleanNumber.length();
            // Drops up to four leading digits depending on length, always keeping at least six.
            // For example, the 8-digit "12345678" adds "2345678" and "345678"; 7 digits drop one,
            // 9 digits drop up to three, and 10 or more drop up to four, while numbers shorter
            // than 7 digits get no trimmed forms.
            if (len == 7) {
                numberArray.add(cleanNumber.substring(1, len));
            } else if (len == 8) {
                numberArray.add(cleanNumber.substring(1, len));
                numberArray.add(cleanNumber.substring(2, len));
            } else if (len == 9) {
                numberArray.add(cleanNumber.substring(1, len));
                numberArray.add(cleanNumber.substring(2, len));
                numberArray.add(cleanNumber.substring(3, len));
            } else if (len > 9) {
                numberArray.add(cleanNumber.substring(1, len));
                numberArray.add(cleanNumber.substring(2, len));
                numberArray.add(cleanNumber.substring(3, len));
                numberArray.add(cleanNumber.substring(4, len));
            }
        }

        // Matching is exact string equality, so a stored number containing formatting characters
        // can match only the raw input form.
        for (String phoneNumber : numberArray) {
            if (blocked.contains(phoneNumber)) {
                return true;
            }
        }
        return false;
    }
}
