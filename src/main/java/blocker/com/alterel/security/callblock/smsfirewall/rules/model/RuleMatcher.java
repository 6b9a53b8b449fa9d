/*
 * Decides whether an incoming SMS hits a white or black rule set. matchGroups walks the loader's
 * groups and their top-level rules in order and returns the first rule for which matchRule holds.
 * matchRule applies three filters in turn: sender number, then message length, then either the
 * rule's values tested according to its type, or, when it has no values, its child rules, each of
 * which must match in full. Values containing the five-character token "[0-9]" are expanded into
 * ten digit variants before searching.
 */
package blocker.com.alterel.security.callblock.smsfirewall.rules.model;

import java.util.ArrayList;

public final class RuleMatcher {

    public final MatchResult match(WhiteRuleLoader whiteRuleLoader, String phoneNumber, String messageText) {
        return matchGroups(whiteRuleLoader, phoneNumber, messageText);
    }

    public final MatchResult matchBlack(BlackRuleLoader blackRuleLoader, String phoneNumber, String messageText) {
        return matchGroups(blackRuleLoader, phoneNumber, messageText);
    }

    /**
     * Returns matched false with a null rule when the loader has no groups yet or when no rule
     * matches.
     */
    private MatchResult matchGroups(RuleLoader ruleLoader, String phoneNumber, String messageText) {
        MatchResult result;

        ArrayList<RuleGroup> groups = ruleLoader.getRules();
        if (groups != null) {
            for (RuleGroup group : groups) {

                for (Rule rule : group.getRules()) {
                    if (matchRule(phoneNumber, messageText, rule)) {
                        result = new MatchResult(true, rule);
                        return result;
                    }
                }
            }

        }

        result = new MatchResult(false, null);
        return result;
    }

    private boolean matchRule(String phoneNumber, String messageText, Rule rule) {
        boolean match = false;

        // The sender filter uses substring containment, so a rule number "555" accepts
        // "+15551234"; it is skipped when neither the rule nor any ancestor lists numbers.
        if (rule.getPhoneNumbers() != null && rule.getPhoneNumbers().size() > 0) {
            boolean phoneNumbersMatched = false;
            for (String number : rule.getPhoneNumbers()) {
                if (phoneNumber.contains(number)) {
                    phoneNumbersMatched = true;
                    break;
                }
            }

            if (!phoneNumbersMatched)
                return match;
        }

        if (rule.getLimit() != null) {
            boolean lengthConstraintsMatched = true;

            LengthRange limit = rule.getLimit();
            int length = messageText.length();
            // Both bounds are inclusive: a range of 10 to 160 accepts messages of exactly 10 or
            // exactly 160 characters.
            if (!(length >= limit.min && length <= limit.max)) {
                lengthConstraintsMatched = false;
            }

            if (!lengthConstraintsMatched)
                return match;
        }

        // getValues is not inherited, so a rule built without values takes the else branch and
        // needs children of its own.
        if (rule.getValues() != null) {
            boolean sequenceMatched;
            // The type comes from the rule or its nearest ancestor that sets one; unknown types
            // never match.
            switch (rule.getType()) {
                // any value is found
                case 1: {
                    sequenceMatched = false;
                    for (String value : rule.getValues()) {
                        // A value is a digit pattern when it contains the token; otherwise it is
                        // searched for as a plain substring.
                        if (value.contains("[0-9]")) {
                            sequenceMatched = matchPattern(messageText, value);
                            if (sequenceMatched)
                                break;

                        } else {
                            sequenceMatched = containsText(messageText, value);
                            if (sequenceMatched)
                                break;
                        }
                    }
                }
                break;

                // every value is found
                case 2: {
                    // Starts true so that a single missing value is enough to fail the rule.
                    sequenceMatched = true;
                    for (String value : rule.getValues()) {
                        if (value.contains("[0-9]")) {
                            sequenceMatched = matchPattern(messageText, value);
                            if (!sequenceMatched)
                                break;

                        } else {
                            sequenceMatched = containsText(messageText, value);
                            if (!sequenceMatched)
                                break;
                        }
                    }
                }
                break;

                // the required number of values is found
                case 4: {
                    sequenceMatched = false;
                    int matchCount = 0;
                    for (String value : rule.getValues()) {
                        if (value.contains("[0-9]")) {
                            if (matchPattern(messageText, value)) {
                                matchCount++;
                                // When neither the rule nor any ancestor sets a match count, this
                                // type never matches. Example: with match 2 and values a, b, c,
                                // the rule succeeds as soon as the second of them is found.
                                if (rule.getMatch() != -1 && matchCount == rule.getMatch()) {
                                    sequenceMatched = true;
                                    break;
                                }
                            }

                        } else {
                            if (containsText(messageText, value)) {
                                matchCount++;
                                if (rule.getMatch() != -1 && matchCount == rule.getMatch()) {
                                    sequenceMatched = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                break;

                // values are found one after another
                case 3: {
                    sequenceMatched = true;

                    // Each search starts just after the previous hit, so order matters. For values
                    // "pay" and "now", "pay it now" matches ("pay" ends at 3, "now" is found at
                    // 7), but "now pay" does not.
                    int lastIndex = 0;
                    for (String value : rule.getValues()) {
                        if (value.contains("[0-9]")) {
                            int idx = value.indexOf("[0-9]");
                            if (idx == 0) {
                                String val = value.substring(5);
                                for (int i = 0; i < 10 && messageText.indexOf(i + val, 0) != -1; i++) {
                                    value.length();
                                }

                            } else {
                                String val = value.substring(0, idx);
                                for (int i = 0; i < 10 && messageText.indexOf(val + i, 0) != -1; i++) {
                                    value.length();
                                }

                            }
                            // a value with a digit placeholder ends the sequence unmatched
                            sequenceMatched = false;
                            break;

                        } else {
                            lastIndex = messageText.indexOf(value, lastIndex);
                            if (lastIndex != -1) {
                                lastIndex += value.length();

                            } else {
                                sequenceMatched = false;
                                break;
                            }
                        }
                    }
                }
                break;

                case 7: {
                    sequenceMatched = matchPosition(rule.getAccurateMode(), rule.getValues(), messageText);
                }
                break;

                case 8: {
                    sequenceMatched = matchAll(rule.getValues(), messageText);
                }
                break;
                case 6:
                    // Type 6 ignores the values and requires every child rule to match.
                    sequenceMatched = matchChildren(rule, phoneNumber, messageText);
                    break;
                default:
                    sequenceMatched = false;
                    break;
            }

            if (!sequenceMatched)
                return match;

        } else {
            // With no values the rule stands or falls on its children; a rule with neither never
            // matches.
            if (!matchChildren(rule, phoneNumber, messageText))
                return match;
        }

        match = true;
        return match;
    }

    /**
     * Each child is run through matchRule, so it inherits this rule's phone list and length range
     * and checks them again. One failing child fails the whole set, and a rule with no children
     * fails.
     */
    private boolean matchChildren(Rule rule, String phoneNumber, String messageText) {
        if (rule.hasChildren()) {
            for (Rule childRule : rule.getChildren()) {
                final boolean childMatch = matchRule(phoneNumber, messageText, childRule);
                if (!childMatch)
                    return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * The accuracy mode picks where a value must sit: 1 at the start of the text, 2 at the end, 3
     * at either. Any other mode matches nothing; the first value that fits ends the search.
     */
    private static boolean matchPosition(int position, ArrayList<String> values, String messageText) {
        boolean posMatched = false;

        for (String value : values) {
            if (position == 1 || position == 3) {
                if (messageText.startsWith(value)) {
                    posMatched = true;
                    break;
                }
            }

            if (position == 2 || position == 3) {
                if (messageText.endsWith(value)) {
                    posMatched = true;
                    break;
                }
            }
        }

        return posMatched;
    }

    // true only when none of the values is found
    private static boolean matchAll(ArrayList<String> values, String messageText) {
        boolean matched = true;

        boolean valueMatched;
        for (String value : values) {
            if (value.contains("[0-9]")) {
                valueMatched = matchPattern(messageText, value);
            } else {
                valueMatched = containsText(messageText, value);
            }

            // The first value found ends the loop with a false result.
            if (valueMatched) {
                matched = false;
                break;
            }
        }

        return matched;
    }

    /**
     * The token is five characters long. When it starts the value, each digit 0 to 9 is put in
     * front of the rest, so "[0-9]%" looks for "0%" through "9%". Otherwise only the text before
     * the token is kept and a digit is appended, so "code[0-9]" looks for "code0" through "code9"
     * and anything after the token is ignored. Returns false when no variant occurs.
     */
    private static boolean matchPattern(String messageText, String value){
        boolean matched = true;
        int idx = value.indexOf("[0-9]");
        if (idx == 0) {
            String val = value.substring(5);
            for (int i = 0; i < 10; i++) {
                final String temp = i + val;
                if (containsText(messageText, temp)) {
                    matched = true;
                    break;
                }
                matched = false;
            }
        } else {
            String val = value.substring(0, idx);
            for (int i = 0; i < 10; i++) {
                final String temp = val + i;
                if (containsText(messageText, temp)) {
                    matched = true;
                    break;
                }
                matched = false;
            }

        }

        return matched;
    }

    /**
     * Case-sensitive substring search over the whole text.
     */
    private static boolean containsText(String messageText, String keyword){
        return messageText.indexOf(keyword, 0) != -1;
    }
}
