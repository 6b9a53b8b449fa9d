package blocker.ks.cm.antivirus.security;

import android.util.Base64;

public final class Base64Encoder {
    /**
     * Standard Base64 on one line, without line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
