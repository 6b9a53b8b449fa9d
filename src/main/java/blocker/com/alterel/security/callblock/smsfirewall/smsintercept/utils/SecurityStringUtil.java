/*
 * Symmetric AES/CBC/PKCS5Padding helpers: encrypt encrypts the platform-charset bytes of a string
 * and Base64-encodes the result, while decrypt Base64-decodes and then decrypts. The one-argument
 * forms use the class's built-in key. Both directions swallow every exception and return the input
 * unchanged, so a failure cannot be told from a result by the return type alone.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字符串加解密辅助类
 *
 */
public class SecurityStringUtil {
    // AES密钥，同时用作IV
    private static byte[] secretKey = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                       0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    public static String decrypt(String encrypted, byte[] keyBytes) {
        // Because the same bytes also serve as the IV, which CBC needs at 16 bytes, only a 16-byte
        // key gets past init; other lengths fall into the catch and the input comes back as is.
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec iv = new IvParameterSpec(keyBytes);
        String originalString = encrypted;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] decrypted = cipher.doFinal(Base64.decode(encrypted.getBytes(), Base64.DEFAULT));
            // Decoded with the platform default charset, matching getBytes() in encrypt.
            originalString = new String(decrypted);
        } catch (Exception ex) {}
        return originalString;
    }

    public static String decrypt(String encrypted) {
        return decrypt(encrypted, secretKey);
    }

    public static String encrypt(String encoded, byte[] keyBytes) {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec iv = new IvParameterSpec(keyBytes);
        String originalString = encoded;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // Base64.DEFAULT inserts line breaks into long output, and decrypt's Base64.DEFAULT
            // decoding accepts them.
            byte[] encrypted = Base64.encode(cipher.doFinal(encoded.getBytes()), Base64.DEFAULT);
            originalString = new String(encrypted);
        } catch (Exception ex) {}
        return originalString;
    }

    public static String encrypt(String encoded) {
        return encrypt(encoded, secretKey);
    }
}
