package blocker.ks.cm.antivirus.common.util;

import java.nio.charset.Charset;

/**
 * The index letter a name sorts under in the contact list: its first Latin letter in upper case,
 * the pinyin initial of a first Chinese character (found through the character's GB2312 position,
 * where level-1 characters are ordered by pinyin), and '#' for anything else.
 */
public final class SortLetterHelper {
    /** GB2312 codes at which the level-1 characters of each initial begin (I, U and V have none). */
    private static final int[] STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062,
            49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481};
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K',
            'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};
    /** End of the level-1 block. */
    private static final int END = 55290;

    public static char getSortLetter(String name) {
        if (name == null) {
            return '#';
        }
        String text = name.trim();
        if (text.length() == 0) {
            return '#';
        }
        char first = text.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return Character.toUpperCase(first);
        }
        if (first < 0x4e00 || first > 0x9fa5) {
            return '#';
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(first).getBytes(Charset.forName("GB2312"));
        } catch (Exception e) {
            return '#';
        }
        if (bytes.length != 2) {
            return '#';
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        if (code < STARTS[0] || code >= END) {
            return '#';
        }
        for (int i = STARTS.length - 1; i >= 0; i--) {
            if (code >= STARTS[i]) {
                return LETTERS[i];
            }
        }
        return '#';
    }
}
