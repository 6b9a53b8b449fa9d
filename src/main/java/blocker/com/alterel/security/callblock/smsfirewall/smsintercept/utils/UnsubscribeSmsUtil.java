/*
 * Extracts a company name from an SMS body, but only when the sender is not in trustedNumbers and
 * the body contains 退订 without matching any verification keyword group. The name comes from
 * CompanyNameUtil, and the lookup time is logged. The name is then turned into an empty string if
 * it contains an app keyword, or if it hits a company group while the body hits the account group
 * at the same index. companyKeywords and accountKeywords are read in lockstep, so the two arrays
 * must keep the same length and order.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils;

import blocker.com.alterel.security.callblock.utils.DebugMode;

import java.util.ArrayList;
import java.util.Arrays;

public class UnsubscribeSmsUtil {
    private static ArrayList<String> trustedNumbers = new ArrayList<>(Arrays.asList("10086", "10001", "10010", "1008611", "10086000", "10086977"));
    /**
     * Each inner array is an AND group whose keywords must all appear in the body, while the outer
     * array is OR: any single complete group counts as a match.
     */
    private static final String[][] verifyKeywords = {new String[]{"验证"}, new String[]{"密码"}, new String[]{"逾期", "金额"}, new String[]{"借款", "到期"}};
    private static final String[] appKeywords = {"通知", "支付宝", "钉钉"};
    /**
     * Paired by index with accountKeywords, so companyKeywords[i] is tested as an OR group against
     * the company name and accountKeywords[i] as an OR group against the body; a shorter
     * accountKeywords would throw ArrayIndexOutOfBoundsException in matchesCompanyCategory.
     */
    private static final String[][] companyKeywords = {new String[]{"移动", "联通", "电信"}, new String[]{"银行"}, new String[]{"信用卡"}, new String[]{"保险"}, new String[]{"淘宝", "天猫"}, new String[]{"赶集网", "同城"}};
    private static final String[][] accountKeywords = {new String[]{"余额", "语音", "套餐", "流量", "剩余"}, new String[]{"尾号", "消费", "取款", "余额"}, new String[]{"账单", "尾号", "消费"}, new String[]{"理赔", "保单", "尾号"}, new String[]{"订单"}, new String[]{"简历", "职位"}};

    /**
     * Returns an empty string for trusted senders, non-matching bodies and excluded names,
     * otherwise whatever CompanyNameUtil produced; a null content throws at the first contains
     * call.
     */
    public static String getCompanyName(String content, String senderId) {
        if (isTrustedNumber(senderId) || !isUnsubscribeSms(content)) {
            return "";
        }
        long begin = System.currentTimeMillis();
        String companyName = CompanyNameUtil.getCompanyName(content, senderId);
        StringBuilder sb = new StringBuilder();
        sb.append("time: ");
        sb.append(System.currentTimeMillis() - begin);
        sb.append(" companyName: ");
        sb.append(companyName);
        DebugMode.log("time", sb.toString());
        // Exclusion works on the extracted name: a name containing 银行 from a body containing 尾号
        // matches the second pair and yields an empty string.
        return isExcludedSms(companyName, content) ? "" : companyName;
    }

    private static boolean isTrustedNumber(String senderId) {
        return trustedNumbers.contains(senderId);
    }

    private static boolean isUnsubscribeSms(String body) {
        boolean match = false;
        // A body with 退订 and 验证 is rejected by the first verify group, while one with 退订 and 逾期
        // but no 金额 still passes, because 逾期 only counts together with 金额.
        if (body.contains("退订") && !matchesVerifyKeywords(body)) {
            match = true;
        }
        return match;
    }

    // True when the body contains every keyword of at least one group
    private static boolean matchesVerifyKeywords(String body) {
        for (String[] keywords : verifyKeywords) {
            String[] group = keywords;
            int length = group.length;
            int index = 0;
            while (true) {
                // Running past the last keyword means every keyword of this group was found.
                if (index >= length) {
                    return true;
                }
                String key = group[index];
                // One missing keyword abandons this group and moves on to the next.
                if (!body.contains(key)) {
                    break;
                }
                index++;
            }
        }
        return false;
    }

    private static boolean isExcludedSms(String companyName, String body) {
        return containsAppKeyword(companyName) || matchesCompanyCategory(companyName, body);
    }

    private static boolean matchesCompanyCategory(String companyName, String body) {
        for (int i = 0; i < companyKeywords.length; i++) {
            if (matchesCategory(companyName, body, companyKeywords[i], accountKeywords[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * The company side scans every key without stopping early, while the account side stops at its
     * first hit; both sides must match for the pair to count.
     */
    private static boolean matchesCategory(String companyName, String body, String[] companyGroup, String[] accountGroup) {
        boolean companyMatched = false;
        for (String key : companyGroup) {
            if (companyName.contains(key)) {
                companyMatched = true;
            }
        }
        boolean accountMatched = false;
        String[] group = accountGroup;
        int length = group.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            } else if (body.contains(group[index])) {
                accountMatched = true;
                break;
            } else {
                index++;
            }
        }
        return companyMatched && accountMatched;
    }

    /**
     * Tested against the extracted company name, not the body, so a body merely mentioning 支付宝 is
     * not excluded here.
     */
    private static boolean containsAppKeyword(String companyName) {
        boolean found = false;
        String[] group = appKeywords;
        int length = group.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            } else if (companyName.contains(group[index])) {
                found = true;
                break;
            } else {
                index++;
            }
        }
        return found;
    }
}
