/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding and uses Base64 text for ciphertext. The
 * public one-argument methods pass the shared static KEY to the private workers, which take it as
 * both the key and the IV.
 */
package blocker.com.alterel.security.callblock.smsfirewall.util2;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    // AES key, also used as the IV (placeholder value)
    private static byte[] KEY = new byte[16];

    private static String decrypt(String text, byte[] key) {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(key);
        try {
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE. Any failure, such as bad Base64, bad padding or the
            // wrong key, is swallowed, and the input text is returned unchanged.
            instance.init(2, secretKeySpec, ivParameterSpec);
            text = new String(instance.doFinal(Base64.decode(text.getBytes(), 0)));
        } catch (Exception e) {
        }
        return text;
    }

    public static String decrypt(String text) {
        return decrypt(text, KEY);
    }

    private static String encrypt(String text, byte[] key) {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(key);
        try {
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE. Flag 0 is Base64.DEFAULT, which wraps lines with
            // newlines. On failure the plaintext comes back as is.
            instance.init(1, secretKeySpec, ivParameterSpec);
            text = new String(Base64.encode(instance.doFinal(text.getBytes()), 0));
        } catch (Exception e) {
        }
        return text;
    }

    public static String encrypt(String text) {
        return encrypt(text, KEY);
    }
}
