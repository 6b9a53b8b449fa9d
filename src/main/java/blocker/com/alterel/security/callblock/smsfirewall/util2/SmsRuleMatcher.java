/*
 * Decides whether an SMS yields a name to report. classify returns the string from
 * VerificationCodeParser.extractCode, or "" when the sender is on a fixed list, the text lacks 退订
 * (unsubscribe), or a keyword rule suppresses it. Suppressing rules are an all-words cancel group,
 * an app word in the name, or a company word in the name together with a matching content word in
 * the text.
 */
package blocker.com.alterel.security.callblock.smsfirewall.util2;

import blocker.com.alterel.security.log.AntiharassLogger;

import java.util.ArrayList;
import java.util.Arrays;

public final class SmsRuleMatcher {

    /**
     * Compared with equals against the whole sender string, so a prefixed form of these numbers is
     * not on the list.
     */
    private static ArrayList<String> trustedNumbers = new ArrayList<>(Arrays.asList(
            "10086",
            "10001",
            "10010",
            "1008611",
            "10086000",
            "10086977"
    ));

    //退订不提醒
    private static final String[][] cancelKeywordGroups = new String[][] {
            new String[] { "验证"},
            new String[] { "密码"},
            new String[] { "逾期","金额"},
            new String[] { "借款", "到期"}
    };

    //退订提醒应用
    private static final String[] notifyAppNames = new String[] {
            "通知","支付宝","钉钉"
    };

    //品类关键字
    private static final String[][] companyKeywordGroups = new String[][] {
            new String[] { "移动", "联通", "电信" },
            new String[] { "银行"},
            new String[] { "信用卡"},
            new String[] { "保险"},
            new String[] { "淘宝", "天猫"},
            new String[] { "赶集网","同城"}
    };

    /**
     * Index-aligned with companyKeywordGroups: group i hits only when the name contains a word
     * from company group i and the text contains a word from content group i.
     */
    private static final String[][] contentKeywordGroups = new String[][] {
            new String[] { "余额","语音","套餐","流量","剩余"},
            new String[] { "尾号", "消费", "取款","余额"},
            new String[] { "账单", "尾号", "消费"},
            new String[] { "理赔","保单", "尾号"},
            new String[] { "订单" },
            new String[] { "简历", "职位"}
    };

    /**
     * Every early exit returns "" rather than null.
     */
    public static String classify(String text, String senderNum) {
        //是否可信
        if (trustedNumbers.contains(senderNum)) {
            return "";
        }
        //退订不提醒关键字匹配
        if (text.contains("退订")) {
            // A cancel group matches only when all its words appear. For example, 逾期 alone is not
            // enough and needs 金额 too, while a single-word group such as 验证 matches on its own.
            boolean isCancel = false;
            for (String[] group : cancelKeywordGroups) {
                boolean allFound = true;
                for (String pattern : group) {
                    if (!text.contains(pattern)) {
                        allFound = false;
                        break;
                    }
                }
                if (allFound) {
                    isCancel = true;
                    break;
                }
            }
            if (isCancel) {
                return "";
            }
        } else {
            // Texts without 退订 never yield a name.
            return "";
        }
        String temp = text;
        long timel = System.currentTimeMillis();
        String companyName = VerificationCodeParser.extractCode(temp, senderNum);
        long timelEnd2 = System.currentTimeMillis() - timel;
        AntiharassLogger.logInfo("time", "time: "+timelEnd2 + " companyName: " + companyName);
        if (isNotifyApp(companyName)) {
            return "";
        }
        if (matchCategory(companyName, temp)){
            return "";
        }
        return companyName;
    }

    //品类精准匹配
    private static boolean matchCategory(String companyName, String text) {
        // The bound 6 equals the length of both group arrays. For example, a name containing 银行
        // with a text containing 余额 hits group 1 and returns true.
        for (int i = 0; i < 6; i++) {
            String[] companyKeywordGroup = companyKeywordGroups[i];
            String[] contentKeywordGroup = contentKeywordGroups[i];
            //包含企业词
            boolean containsCompany = false;
            for (String key : companyKeywordGroup) {
                if (companyName.contains(key)) {
                    containsCompany = true;
                    break;
                }
            }
            //包含拦截词
            boolean containsContent = false;
            for (String key : contentKeywordGroup) {
                if (text.contains(key)) {
                    containsContent = true;
                    break;
                }
            }
            if (containsCompany && containsContent) {
                return true;
            }
        }
        return false;
    }

    //是否提醒应用
    private static boolean isNotifyApp(String numberName) {
        boolean isNotify = false;
        for (String name : notifyAppNames) {
            // Uses a substring test, so any name containing one of the app words counts.
            if (numberName.contains(name)) {
                isNotify = true;
                break;
            }
        }
        return isNotify;
    }
}
