/*
 * Chooses a label for an SMS message. If the sender matches one of the hard-coded carrier rules,
 * the label is that carrier's name. Otherwise it is the first bracketed tag in the message body
 * that contains none of the excluded keywords. The static carriers, keywords and patterns tables
 * drive all the matching in extractCode.
 */
package blocker.com.alterel.security.callblock.smsfirewall.util2;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VerificationCodeParser {
    private static final SenderRule[] carriers = new SenderRule[]{new SenderRule("中国移动", new String[]{"10086", "1008611", "10086000", "10086977", "10085139", "中国移动"}), new SenderRule("中国联通", new String[]{"10010", "10655198664", "10016", "中国联通"}), new SenderRule("中国电信", new String[]{"10001", "10000", "中国电信"})};
    private static final String[] keywords = new String[]{"供电服务", "回复", "TD", "退订", "温馨", "提示", "索取密码", "来电"};
    private static final String[] patterns = new String[]{"\\【(.*?)\\】", "\\[(.*?)\\]"};

    // Returns the carrier name for a known carrier sender, otherwise the first bracketed
    // text in the message that contains none of the keywords, or "" if there is none.
    public static String extractCode(String text, String sender) {
        SenderRule[] rules = carriers;
        int i = 0;
        String result = "";
        // The bound 3 equals the number of entries in carriers. The sender is compared with
        // equals, so a null sender throws.
        while (i < 3) {
            SenderRule senderRule = rules[i];
            String carrierName = senderRule.carrierName;
            String[] senders = senderRule.senders;
            int senderCount = senders.length;
            boolean matched = false;
            for (int j = 0; j < senderCount; j++) {
                if (sender.equals(senders[j])) {
                    matched = true;
                    break;
                }
            }
            if (matched) {
                result = carrierName;
                break;
            }
            i++;
        }
        if (TextUtils.isEmpty(result)) {
            // The full-width bracket pattern scans the whole text before the ASCII one, so a
            // full-width tag wins even when an ASCII tag appears earlier. Both patterns are
            // non-greedy and stop at the first closing bracket.
            for (String pattern : patterns) {
                Matcher matcher = Pattern.compile(pattern).matcher(text);
                while (matcher.find()) {
                    String group = matcher.group(1);
                    if (!TextUtils.isEmpty(group)) {
                        String[] keywordList = keywords;
                        int keywordCount = keywordList.length;
                        boolean hasKeyword = false;
                        for (int k = 0; k < keywordCount; k++) {
                            if (group.contains(keywordList[k])) {
                                hasKeyword = true;
                                break;
                            }
                        }
                        // Example: for the text "[TD] ok [Acme]" from an unknown sender, "TD" is
                        // skipped because it is a keyword, and "Acme" is returned. Empty brackets
                        // are also skipped.
                        if (!hasKeyword) {
                            return group;
                        }
                    }
                }
            }
            return "";
        }
        return result;
    }
}
