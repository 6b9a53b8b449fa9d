/*
 * Hashes a string's bytes, in the platform default charset, with MD5 and returns 32 lowercase hex
 * digits. It returns null if any step throws, including when the input is null.
 */
package blocker.ks.cm.antivirus.security;

import java.security.MessageDigest;

public final class Md5Hash {
    public static String md5Hex(String s) {
        String result = null;
        try {
            MessageDigest ms = MessageDigest.getInstance("MD5");
            ms.update(s.getBytes());
            byte[] digest = ms.digest();
            if (digest != null) {
                final String HEX_DIGITS = "0123456789abcdef";
                int length = digest.length;        
                StringBuilder sb = new StringBuilder(length << 1);        
                for (byte b : digest) {        
                    // The high nibble goes first, so byte 0xA5 becomes "a5".
                    sb.append(HEX_DIGITS.charAt((b & 0xf0) >>> 4));     
                    sb.append(HEX_DIGITS.charAt(b & 0xf));      
                }        
                result = sb.toString();            
            }
        } catch (Exception e) {}
        return result;
    }
}
