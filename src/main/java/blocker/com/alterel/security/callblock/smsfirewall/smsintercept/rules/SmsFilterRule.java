/*
 * Matches an SMS against the rule groups of a black or white rules filter and reports the first
 * rule that hits. matchRules walks groups, then the rules inside each group, in list order.
 * matchRule gates each rule on its content keywords and on the phone length. It then picks a
 * matcher by rule type, which tests the phone string against the rule's phone keywords, or it
 * recurses into child rules. The class holds no state, so one instance can serve any number of
 * calls.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules;

import java.util.ArrayList;

public class SmsFilterRule {

    /**
     * Digits and spaces count together against the full length. "12 34ab" gives 5 of 7, about
     * 0.71, so it returns true; the threshold is above 0.33. An empty string gives the float 0/0,
     * which is NaN, so the result is false. content must not be null.
     */
    public boolean isMostlyDigits(String content) {
        boolean isDigits = false;
        int length = content.length();
        int digitCount = length - content.replaceAll("\\d", "").replaceAll(" ", "").length();
        float percent = digitCount / (float) length;
        if (percent > 0.33) isDigits = true;
        return isDigits;
    }

    /**
     * matchWhite and matchBlack both only widen the filter to its base type and share matchRules,
     * so white and black lists follow the same matching logic.
     */
    public SmsMatchResult matchWhite(SmsWhiteRulesFilter whiteSrc, String content, String phone) {
        return matchRules((SmsBaseRulesFilter) whiteSrc, content, phone);
    }

    public SmsMatchResult matchBlack(SmsBlackRulesFilter blackSrc, String content, String phone) {
        return matchRules((SmsBaseRulesFilter) blackSrc, content, phone);
    }

    /**
     * With no loaded groups, or no hit, the result has matched false and a null rule. Otherwise
     * the first hit in group order, then rule order within the group, wins.
     */
    private SmsMatchResult matchRules(SmsBaseRulesFilter sms, String content, String phone) {
        final ArrayList<SmsGroupRule> groupRules = sms.getGroupRules();
        if (groupRules != null) {
            boolean matched = false;
            // 小循环跳出标记
            SmsRule matchedRule = null;
            for (SmsGroupRule groupRule : groupRules) {
                // 密集foreach循环,标记一旦设置为true则需要结束该循环
                for (SmsRule rule : groupRule.getRules()) {
                    if (matchRule(content, phone, rule)) {
                        matchedRule = rule;
                        matched = true;
                        break;
                    }
                }
                // The inner break leaves only the rule loop, so this second break is needed.
                // Without it, a later group could hit again and overwrite matchedRule.
                if (matched) break;
            }
            return new SmsMatchResult(this, matched, matchedRule);
        } else {
            return new SmsMatchResult(this, false, null);
        }
    }

    /**
     * The gate passes when the rule has no content keywords or content holds any of them as plain
     * substrings, and when it has no length limit or the phone length is in range. Then types 1 to
     * 4 pick a matcher. Type 6, or a rule with no phones, requires all children to match. Any
     * other type yields false.
     */
    private boolean matchRule(String content, String phone, SmsRule rule) {
        boolean match = false;

        // content 必须能被匹配
        if ((rule.getValues() == null || rule.getValues().size() <= 0 || containsAnyKeyword(rule.getValues(), content))
                && (rule.getLengthLimit() == null || rule.getLengthLimit().isInRange(phone.length()))) {

            if (rule.getPhones() != null) {
                switch (rule.getType()) {
                    case 1:
                        match = anyKeywordMatches(rule.getPhones(), phone);
                        break;
                    case 2:
                        match = allKeywordsMatch(rule.getPhones(), phone);
                        break;
                    case 3:
                        match = matchesInOrder(rule.getPhones(), phone);
                        break;
                    case 4:
                        match = matchesOccurrence(rule.getPhones(), rule.getMatchMode(), phone);
                        break;
                    case 6:
                        match = matchSubRules(rule, content, phone);
                        break;
                    default:
                        break;
                }
            } else {
                match = matchSubRules(rule, content, phone);
            }
        }

        return match;
    }


    /**
     * Each child is checked by matchRule with the same content and phone, so nesting recurses to
     * any depth. A rule with no children never matches, even though an empty loop would pass.
     */
    private boolean matchSubRules(SmsRule rule, String content, String phone) {
        boolean match = false;
        if (rule.hasChildren()) {
            match = true;
            for (SmsRule itemRule : rule.getChildren()) {
                if (!matchRule(content, phone, itemRule)) {
                    match = false;
                    break;
                }
            }
        }
        return match;
    }

    /**
     * Returns true at the first keyword found in the string; an empty keyword list gives false.
     */
    private boolean anyKeywordMatches(ArrayList<String> keywords, String content) {
        for (String keyItem : keywords) {
            if (containsDigitPattern(keyItem)) {
                if (matchDigitPattern(content, keyItem))
                    return true;
            } else if (containsText(content, keyItem)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Every keyword must be found, in any order; an empty list gives true, the opposite of
     * anyKeywordMatches.
     */
    private boolean allKeywordsMatch(ArrayList<String> keywords, String content) {
        for (String keyItem : keywords) {
            if (containsDigitPattern(keyItem)) {
                if (!matchDigitPattern(content, keyItem))
                    return false;
            } else if (!containsText(content, keyItem)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Succeeds the moment the number of found keywords equals count exactly. With keywords a, b, c
     * and count 2, "xaxc" hits a then c and returns true. A count of -1, of 0, or above the
     * keyword count never matches, since the check runs only after an increment.
     */
    private boolean matchesOccurrence(ArrayList<String> keywords, int count, String content) {
        boolean match = false;

        int matchCount = 0;
        for (String keyItem : keywords) {
            boolean contains = false;
            if (containsDigitPattern(keyItem)) {
                if (matchDigitPattern(content, keyItem))
                    contains = true;
            } else if (containsText(content, keyItem)) {
                contains = true;
            }
            if (contains) {
                matchCount++;
                if (count != -1 && matchCount == count) {
                    match = true;
                    break;
                }
            }
        }

        return match;
    }


    /**
     * Plain keywords must appear left to right without overlap, each search starting where the
     * previous keyword ended. For keywords "ab", "cd", the string "abxcd" matches, but "cdab" does
     * not: "ab" ends at 4, and no "cd" follows. An empty list returns true.
     */
    private boolean matchesInOrder(ArrayList<String> keywords, String content) {
        boolean match = false;

        int currentIndex = 0;
        for (String keyItem : keywords) {
            // a keyword with a digit pattern never completes an ordered match
            if (containsDigitPattern(keyItem)) {
                // [0-9]123
                if (keyItem.indexOf("[0-9]") == 0) {
                    String afterPattern = keyItem.substring("[0-9]".length());
                    for (int i = 0; i < 10; i++) {
                        String curSearchKey = i + afterPattern;
                        int indexOfCurrentKey = content.indexOf(curSearchKey, 0);
                        if (indexOfCurrentKey == -1) {
                            return match;
                        }
                        int endOfCurrentKey = indexOfCurrentKey + keyItem.length();
                    }
                    return match;
                }
                // 123[0-9]
                String beforePattern = keyItem.substring(0, keyItem.indexOf("[0-9]"));
                for (int i = 0; i < 10; i++) {
                    String curSearchKey = beforePattern + i;
                    int indexOfCurrentKey = content.indexOf(curSearchKey, 0);
                    if (indexOfCurrentKey == -1) {
                        return match;
                    }
                    int endOfCurrentKey = indexOfCurrentKey + keyItem.length();
                }
                return match;
            }

            // Searching from currentIndex instead of 0 is what enforces order; a keyword listed
            // twice must therefore occur twice.
            int indexOfCurrentKey = content.indexOf(keyItem, currentIndex);
            if (indexOfCurrentKey == -1) {
                return match;
            }
            currentIndex = indexOfCurrentKey + keyItem.length();
        }

        match = true;
        return match;
    }

    private boolean containsDigitPattern(String content) {
        return content.contains("[0-9]");
    }

    /**
     * Only the first "[0-9]" counts. When the pattern leads, the text after it is kept, so
     * "[0-9]12" tries "012" through "912". Otherwise the text before it is kept and anything after
     * is dropped, so "12[0-9]" tries "120" through "129". One hit returns true.
     */
    private boolean matchDigitPattern(String sms, String pattern) {
        // [0-9]123
        if (pattern.indexOf("[0-9]") == 0) {
            String afterPattern = pattern.substring("[0-9]".length());
            for (int i = 0; i < 10; i++) {
                String curSearchKey = i + afterPattern;
                if (containsText(sms, curSearchKey)) {
                    return true;
                }
            }
        }
        // 123[0-9]
        else {
            String beforePattern = pattern.substring(0, pattern.indexOf("[0-9]"));
            for (int i = 0; i < 10; i++) {
                String curSearchKey = beforePattern + i;
                if (containsText(sms, curSearchKey)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Uses plain String.contains with no digit-pattern handling. An empty keyword list gives
     * false, which is why matchRule accepts an empty list before calling this.
     */
    private boolean containsAnyKeyword(ArrayList<String> keywords, String content) {
        boolean contains = false;
        for (String keyItem : keywords) {
            if (content.contains(keyItem)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Same outcome as content.contains(text); an empty text always matches, since indexOf returns
     * 0 for it.
     */
    public boolean containsText(String content, String text) {
        boolean result = false;
        int index = content.indexOf(text, 0);
        if (index != -1) {
            // 不做firstOccurred进一步处理
            result = true;
        }

        return result;
    }

    /**
     * Pairs the outcome with the first rule that hit; matchedRule is null whenever matched is
     * false, and owner records the SmsFilterRule that built it.
     */
    public static class SmsMatchResult {
        final SmsFilterRule owner;

        public boolean matched;

        public SmsRule matchedRule;

        public SmsMatchResult(SmsFilterRule filterRule, boolean result, SmsRule rule) {
            this.owner = filterRule;
            this.matched = false;
            this.matchedRule = null;
            this.matched = result;
            this.matchedRule = rule;
        }
    }
}
