package blocker.com.alterel.security.callblock.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * Request signing for the cloud tag API: the app's signing-certificate digest, and tokens that
 * are the SHA-1 (hex) of the request's parts joined with '|', the signature last but for
 * buildToken4, where it comes third as in its argument list.
 */
public final class SignatureUtil {

    private SignatureUtil() {
    }

    /**
     * SHA-1 of the first signing certificate in hex; "" when it cannot be read.
     */
    public static String getAppSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                return sha1Hex(info.signatures[0].toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildToken2(String a, String signature) {
        return token(a, signature);
    }

    public static String buildToken3(String a, String b, String signature) {
        return token(a, b, signature);
    }

    public static String buildToken4(String a, String b, String signature, String d) {
        return token(a, b, signature, d);
    }

    private static String token(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            sb.append(parts[i] == null ? "" : parts[i]);
        }
        try {
            return sha1Hex(sb.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }

    private static String sha1Hex(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
