package blocker.com.alterel.security.callblock.smsfirewall;

/**
 * Body text as the checks read it: line breaks become spaces and the ends are trimmed. A null
 * body gives "".
 */
public final class SmsBodyFormatter {

    private SmsBodyFormatter() {
    }

    public static String format(String body) {
        if (body == null) {
            return "";
        }
        return body.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ').trim();
    }
}
