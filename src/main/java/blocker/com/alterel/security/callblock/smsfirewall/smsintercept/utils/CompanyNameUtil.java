/*
 * Derives a sender name for an SMS. getCompanyName first looks the address up in the fixed
 * specialNumbers table. Failing that, it scans the message body for text in full-width 【】 brackets
 * and then in ASCII [] brackets, taking the first bracketed text that contains none of the
 * serviceKeywords. An empty string means no name was found.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取公司名称的辅助类
 */
public class CompanyNameUtil {
    /**
     * Each entry's number list also holds the name itself, so an address equal to the name matches
     * too; matching is exact string equality.
     */
    private static final SpecialNumber[] specialNumbers = new SpecialNumber[]{new SpecialNumber("中国移动", new String[]{"10086", "1008611", "10086000", "10086977", "10085139", "中国移动"}), new SpecialNumber("中国联通", new String[]{"10010", "10655198664", "10016", "中国联通"}), new SpecialNumber("中国电信", new String[]{"10001", "10000", "中国电信"})};
    /**
     * Bracketed text containing any of these substrings is not taken as a name.
     */
    private static final String[] serviceKeywords = new String[]{"供电服务", "回复", "TD", "退订", "温馨", "提示", "索取密码", "来电"};
    /**
     * Order matters: every full-width match is tried before any ASCII one, and (.*?) is lazy, so
     * each match stops at the first closing bracket.
     */
    private static final String[] bracketPatterns = new String[]{"\\【(.*?)\\】", "\\[(.*?)\\]"};

    public static String getCompanyName(String msgBody, String address) {
        String companyName = lookupSpecialNumber(address);
        if (TextUtils.isEmpty(companyName)) {
            String[] arr = bracketPatterns;
            int i = arr.length;

            int j;
            for (j = 0; j < i; ++j) {
                String pattern = arr[j];
                // For "[TD] ... 【Foo】" the full-width pattern runs first and returns Foo; "[TD]"
                // is only considered if that finds nothing acceptable, and it is then rejected for
                // the TD keyword.
                companyName = findNameByPattern(msgBody, pattern);
                if (!TextUtils.isEmpty(companyName)) {
                    return companyName;
                }
            }

            companyName = "";
        }

        return companyName;
    }

    private static String findNameByPattern(String msgBody, String patternStr) {
        String companyName = "";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(msgBody);

        // Keeps searching past rejected matches, so "[TD][Foo]" yields Foo.
        while (matcher.find()) {
            companyName = matcher.group(1);
            if (!TextUtils.isEmpty(companyName) && !containsServiceKeyword(companyName)) {
                return companyName;
            }
        }

        return "";
    }

    private static String lookupSpecialNumber(String phoneNumber) {
        SpecialNumber[] arr = specialNumbers;
        int i = arr.length;

        for (int j = 0; j < i; ++j) {
            SpecialNumber mSpecialNumber = arr[j];
            String name = mSpecialNumber.name;
            String[] arr1 = mSpecialNumber.numbers;
            int k = arr1.length;

            for (int n = 0; n < k; ++n) {
                String number = arr1[n];
                // equals is called on the table entry, so a null address simply matches nothing
                // and "" is returned.
                if (number.equals(phoneNumber)) {
                    return name;
                }
            }
        }

        return "";
    }

    /**
     * Case-sensitive substring test: a lower-case "td" does not match the TD keyword.
     */
    private static boolean containsServiceKeyword(String companyName) {
        boolean contain = false;
        String[] keywords = serviceKeywords;
        int len = keywords.length;

        for (int idx = 0; idx < len; ++idx) {
            String keywork = keywords[idx];
            if (companyName.contains(keywork)) {
                contain = true;
                break;
            }
        }

        return contain;
    }


    /**
     * Pairs one name with the addresses that map to it.
     */
    static class SpecialNumber {
        public String name;
        public String[] numbers;

        public SpecialNumber(String name, String[] numbers) {
            this.name = name;
            this.numbers = numbers;
        }
    }
}
