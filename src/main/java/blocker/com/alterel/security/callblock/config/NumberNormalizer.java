package blocker.com.alterel.security.callblock.config;

/**
 * Prepares a number (or another short identifier) for a report: null becomes "", and blanks and
 * the separators "-", "(", ")" are dropped. For example " +86 (10) 1234-5678" gives
 * "+861012345678".
 */
public final class NumberNormalizer {

    private NumberNormalizer() {
    }

    public static String normalize(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c) || c == '-' || c == '(' || c == ')') {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
