package blocker.com.alterel.security.callblock.smsfirewall.util;

import android.content.Context;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.config.SmsRuleStore;

import com.cms.plugin.antiharass.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser for extracting verification codes and detecting verification keywords
 * from SMS messages.
 *
 * Contains the Chinese verification keyword list (28 entries), the English
 * code words (2 entries) and a service number list (9 entries).
 * Also provides basic utility methods: phone number validation, digit matching.
 */
public final class VerificationCodeParser {

    /**
     * 28 Chinese verification code keywords.
     */
    private static String[] codeKeywords = new String[] {"\u6fc0\u6d3b\u7801", "\u52a8\u6001\u7801", "\u6821\u9a8c\u7801",
            "\u9a8c\u8bc1\u7801", "\u786e\u8ba4\u7801", "\u68c0\u9a8c\u7801", "\u9a8c\u8bc1\u4ee3\u7801",
            "\u6fc0\u6d3b\u4ee3\u7801", "\u6821\u9a8c\u4ee3\u7801", "\u52a8\u6001\u4ee3\u7801",
            "\u68c0\u9a8c\u4ee3\u7801", "\u786e\u8ba4\u4ee3\u7801", "\u77ed\u4fe1\u53e3\u4ee4",
            "\u52a8\u6001\u5bc6\u7801", "\u4ea4\u6613\u7801", "\u9a57\u8b49\u78bc", "\u6fc0\u6d3b\u78bc",
            "\u52d5\u614b\u78bc", "\u6821\u9a57\u78bc", "\u6aa2\u9a57\u78bc", "\u9a57\u8b49\u4ee3\u78bc",
            "\u6fc0\u6d3b\u4ee3\u78bc", "\u6821\u9a57\u4ee3\u78bc", "\u78ba\u8a8d\u4ee3\u78bc",
            "\u52d5\u614b\u4ee3\u78bc", "\u6aa2\u9a57\u4ee3\u78bc", "\u4e0a\u7f51\u5bc6\u7801",
            "\u9a8c\u8bc1\u5bc6\u7801"};

    /** 2 English verification keywords. */
    private static String[] codeWords = new String[]{"CODE", "code"};

    /**
     * Service numbers.
     */
    public static final String[] serviceNumbers = new String[] {"10655059116", "106575011377",
        "106575251113176", "10658238", "1069000795352", "1069003798666", "106901405551",
        "106902102203278", "1069096921631116"};

    /**
     * Finds the verification keyword within 12 characters around the code.
     * Chinese content is checked against the Chinese keywords, other content
     * against the English code words. Falls back to a default string resource
     * when no keyword is found and a context is given.
     */
    public static String findCodeKeyword(Context context,String content,String code){
        // The result is the first keyword in list order found inside the window, not the one
        // nearest the code.
        String keyword = "";

        if(containsChineseText(content)){
            int start = 0;
            // The window runs from 12 characters before the first occurrence of code to 12 after
            // its end, clamped to the content. Example: "1234" at index 20 in 50-character content
            // gives substring(8, 36).
            if(content.indexOf(code)>12){
                start = content.indexOf(code)-12;
            }
            // When the window reaches the end it stops at length(), so the final character stays
            // inside the window.
            int end = content.length();
            if(content.indexOf(code)+code.length()+12<content.length()){
                end = content.indexOf(code)+code.length()+12;
            }
            for(int i=0;i<codeKeywords.length;i++){
                if(content.substring(start,end).contains(codeKeywords[i])){
                    keyword = codeKeywords[i];
                    break;
                }
            }
        } else {
            int start = 0;
            if(content.indexOf(code)>12){
                start = content.indexOf(code)-12;
            }
            int end = content.length();
            if(content.indexOf(code)+code.length()+12<content.length()){
                end = content.indexOf(code)+code.length()+12;
            }
            for(int i=0;i<codeWords.length;i++){
                if(content.substring(start,end).contains(codeWords[i])){
                    keyword = codeWords[i];
                    break;
                }
            }
        }

        // Without a context, an empty string is returned when no keyword is found.
        if(TextUtils.isEmpty(keyword) && context !=null) {
            keyword = context.getString(R.string.ey);
        }
        return keyword;
    }

    /**
     * Check whether content contains Chinese characters or Chinese symbols.
     *
     * @param content Message content
     * @return true if contains Chinese text or Chinese symbols
     */
    public static boolean containsChineseText(String content){

        boolean containsChinese = false;
        // U+4E00 to U+9FA5 covers the common CJK ideographs. Full-width brackets and the
        // ideographic full stop are checked next, so text with only that punctuation also counts.
        Matcher m = Pattern.compile("[\u4e00-\u9fa5]").matcher(content);
        containsChinese = m.find();
        if(containsChinese){
            return true;
        }
        if(content.contains("【")||content.contains("】")||content.contains("。")){
            containsChinese = true;
        }
        return containsChinese;
    }

    /**
     * Basic Chinese mobile number format validation: 11-digit, 13/15/17/18 prefixes.
     *
     * @param phone Phone number string (optionally with +86 prefix)
     * @return true if the number matches Chinese mobile format
     */
    public static boolean isMobileNumber(String phone) {
        boolean flag = false;
        if (phone != null) {
            String phoneTemp = phone;
            // +86 is stripped only as a leading prefix. The rest must be exactly 11 digits
            // starting with 13, 15, 17 or 18.
            if (phoneTemp.indexOf("+86") == 0) {
                phoneTemp = phoneTemp.substring(3);
            }

            Pattern p = Pattern
                    .compile("^((13)|(15)|(17)|(18))\\d{9}$");
            Matcher m = p.matcher(phoneTemp);
            if (m != null) {
                flag = m.matches();
            }
        }
        return flag;
    }

    /**
     * 提取验证码
     */
    public static String extractCode(String content){
        // Dots are part of the token class so dotted runs such as IP addresses or decimals stay
        // one token. The dot check below then rejects them whole instead of splitting them.
        Pattern p = Pattern.compile("[a-zA-Z0-9\\.]+");
        Matcher matcher = p.matcher(content);
        String tmp_result = "";
        int minDistance = 99;
        while (matcher.find()) {
            String code = matcher.group();
            boolean code_length_correct = isCodeLength(code.length());
            if (code_length_correct) {
                // All-letter tokens are rejected, so a candidate needs at least one digit.
                boolean not_datestr = !code.matches("^[a-zA-Z]+$");
                if (not_datestr) {
                    boolean not_ip = !code.contains(".");
                    if (not_ip) {
                        //compute min distance
                        String code2 = matcher.group();

                        // All positions use the current match of the token, so a repeated token
                        // is measured where this match appears.
                        int start = 0;
                        if(matcher.start()>12){
                            start = matcher.start()-12;
                        }
                        int end = content.length();
                        if(matcher.start()+code2.length()+12<content.length()){
                            end = matcher.start()+code2.length()+12;
                        }

                        //find keyword
                        boolean found = false;
                        int keywordIndex = -1;
                        int keywordIndexS = 0;
                        // Keywords are tried in list order. The first one inside the window sets
                        // keywordIndexS to its start and keywordIndex to its last character.
                        for(int i=0;i<codeKeywords.length;i++){
                            if(content.substring(start,end).contains(codeKeywords[i])){
                                keywordIndex = start+content.substring(start,end).indexOf(codeKeywords[i]);
                                keywordIndexS = keywordIndex;
                                keywordIndex+=codeKeywords[i].length()-1;
                                found = true;
                                break;
                            }
                        }

                        // The distance is the smallest gap between either end of the code and
                        // either end of the keyword. Example with "code 1234": keyword spans 0..3
                        // and code spans 5..8, giving gaps 5, 2, 8 and 5, so 2, negated to -2
                        // below.
                        int tmp_distance = 0;
                        if(!found){
                            tmp_distance = 99;
                        }else{
                            int codeIndex = matcher.start();
                            int codeIndexTail = matcher.start() + code2.length()-1;
                            tmp_distance = Math.abs(codeIndex-keywordIndexS);
                            if(tmp_distance>=Math.abs(codeIndex-keywordIndex)){
                                tmp_distance = Math.abs(codeIndex-keywordIndex);
                            }
                            if(tmp_distance>=Math.abs(codeIndexTail-keywordIndexS)){
                                tmp_distance = Math.abs(codeIndexTail-keywordIndexS);
                            }
                            if(tmp_distance>=Math.abs(codeIndexTail-keywordIndex)){
                                tmp_distance = Math.abs(codeIndexTail-keywordIndex);
                            }
                            if(codeIndex>keywordIndexS){
                                //keyword before code gives a negative distance
                                tmp_distance = -1*tmp_distance;
                            }
                        }
                        // On equal magnitude the negative value wins, so a code after its keyword
                        // beats one the same distance before it.
                        if(Math.abs(tmp_distance)==Math.abs(minDistance)){
                            if(tmp_distance<minDistance){
                                minDistance = tmp_distance;
                                tmp_result = matcher.group();
                            }
                        }else{
                            // Candidates without a keyword get 99, which equals the starting
                            // minDistance, so they never replace anything. If no candidate has a
                            // keyword nearby, the result is empty.
                            if(Math.abs(tmp_distance)<Math.abs(minDistance)){
                                minDistance = tmp_distance;
                                tmp_result = matcher.group();
                            }
                        }
                    }
                }
            }
        }
        return tmp_result;
    }

    /**
     * 判断是否符合验证码格式
     */
    private static boolean isCodeLength(int len) {
        // Only tokens of 4 or 6 characters are candidates.
        if (len == 4 || len == 6) {
            return true;
        }
        return false;
    }

    /**
     * Extract a numeric-only verification code (digits only, no letters).
     *
     */
    public static String extractNumericCode(String content) {
        // This uses the same ranking as extractCode, but candidates are digit runs only and the
        // keywords are the English code words. No letter check is needed because the token class
        // has no letters.
        Pattern p = Pattern.compile("[0-9\\.]+");
        Matcher matcher = p.matcher(content);
        String tmp_result = "";
        int minDistance = 99;
        while (matcher.find()) {
            String code = matcher.group();
            boolean code_length_correct = isCodeLength(code.length());
            if (code_length_correct) {
                boolean not_ip = !code.contains(".");
                if (not_ip) {
                    String code2 = matcher.group();

                    int start = 0;
                    if(matcher.start()>12){
                        start = matcher.start()-12;
                    }
                    int end = content.length();
                    if(matcher.start()+code2.length()+12<content.length()){
                        end = matcher.start()+code2.length()+12;
                    }

                    boolean found = false;
                    int keywordIndex = -1;
                    int keywordIndexS = 0;
                    for(int i=0;i<codeWords.length;i++){
                        if(content.substring(start,end).contains(codeWords[i])){
                            keywordIndex = start+content.substring(start,end).indexOf(codeWords[i]);
                            keywordIndexS = keywordIndex;
                            keywordIndex+=codeWords[i].length()-1;
                            found = true;
                            break;
                        }
                    }

                    int tmp_distance = 0;
                    if(!found){
                        tmp_distance = 99;
                    }else{
                        int codeIndex = matcher.start();
                        int codeIndexTail = matcher.start() + code2.length()-1;
                        tmp_distance = Math.abs(codeIndex-keywordIndexS);
                        if(tmp_distance>=Math.abs(codeIndex-keywordIndex)){
                            tmp_distance = Math.abs(codeIndex-keywordIndex);
                        }
                        if(tmp_distance>=Math.abs(codeIndexTail-keywordIndexS)){
                            tmp_distance = Math.abs(codeIndexTail-keywordIndexS);
                        }
                        if(tmp_distance>=Math.abs(codeIndexTail-keywordIndex)){
                            tmp_distance = Math.abs(codeIndexTail-keywordIndex);
                        }
                        if(codeIndex>keywordIndexS){
                            tmp_distance = -1*tmp_distance;
                        }
                    }
                    if(Math.abs(tmp_distance)==Math.abs(minDistance)){
                        if(tmp_distance<minDistance){
                            minDistance = tmp_distance;
                            tmp_result = matcher.group();
                        }
                    }else{
                        if(Math.abs(tmp_distance)<Math.abs(minDistance)){
                            minDistance = tmp_distance;
                            tmp_result = matcher.group();
                        }
                    }
                }
            }
        }
        return tmp_result;
    }

    /**
     * Check whether content contains any Chinese verification keyword.
     */
    public static boolean containsCodeKeyword(String content){
        // This is a case-sensitive substring match against every Chinese keyword.
        Boolean keywordMatched = false;
        for(int i=0;i<codeKeywords.length;i++){
            if(content.contains(codeKeywords[i])){
                keywordMatched = true;
                break;
            }
        }
        return keywordMatched;
    }

    /**
     * Check whether content contains any English verification code word.
     */
    public static boolean containsCodeWord(String content){
        // Matching is case-sensitive, so only "CODE" and "code" hit, and mixed case such as "Code"
        // does not.
        Boolean codeMatched = false;
        for(int i=0;i<codeWords.length;i++){
            if(content.contains(codeWords[i])){
                codeMatched = true;
                break;
            }
        }
        return codeMatched;
    }

    /**
     * Check whether the entire string is all digits (0-9).
     *
     * @param num String to check
     * @return true if all characters are digits
     */
    public static boolean isAllDigits(String num) {
        // The pattern allows zero characters, so an empty string returns true.
        return num.matches("^[0-9]*$");
    }

    /**
     * Check whether every character is a digit or space.
     *
     * @param s String to check
     * @return true if all characters are digits or spaces
     */
    public static boolean isDigitsOrSpaces(String s) {
        boolean flag = false;
        // Empty input returns false, while a string made only of spaces returns true.
        if (!"".equals(s)) {
            char c[] = s.toCharArray();
            for (int i = 0; i < c.length; i++) {
                if ((c[i] != ' ') && (!Character.isDigit(c[i]))) {
                    return flag;
                }
            }
            return true;
        }

        return flag;
    }

    /**
     * Normalize a phone number: strip +86/+086 prefix, then pass the
     * cleaned string through {@link SmsRuleStore#extractDigits}.
     *
     * @param number Phone number string (may be null)
     * @return Normalized digit string, or empty string if input is null or empty
     */
    public static String normalizeNumber(String number) {
        // Every "+86" is removed wherever it appears, not only at the start. "+086" is handled
        // separately because it does not contain "+86".
        if (TextUtils.isEmpty(number)) return "";
        String temp = number;
        if (temp.indexOf("+86") != -1) {
            temp = temp.replace("+86", "");
        }
        if (temp.indexOf("+086") != -1) {
            temp = temp.replace("+086", "");
        }
        return SmsRuleStore.extractDigits(temp);
    }
}
