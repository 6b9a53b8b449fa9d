package blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils;

import android.net.Uri;

/**
 * The system MMS table.
 */
public final class MmsUtils {
    public static final Uri CONTENT_URI = Uri.parse("content://mms");
    public static final String[] PROJECTION = new String[]{"_id", "date", "msg_box"};

    private MmsUtils() {
    }
}
