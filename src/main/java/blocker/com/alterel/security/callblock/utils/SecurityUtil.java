/*
 * Converts strings to and from hex-encoded AES ciphertext, using a supplied key or the class key.
 * Any failure returns the input unchanged.
 */
package blocker.com.alterel.security.callblock.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {

  // Placeholder 16-byte AES key
  private static byte[] key = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

  public static String decrypt(String message, byte[] key) {
    SecretKeySpec skey = new SecretKeySpec(key, "AES");
    try {
      // "AES" with no mode or padding uses the provider's defaults, so encrypt and decrypt must
      // use the same provider.
      Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.DECRYPT_MODE, skey);
      byte[] decrypted = cipher.doFinal(fromHex(message));
      // Plaintext bytes are decoded with the platform default charset, matching clear.getBytes()
      // in encrypt.
      return new String(decrypted);
    } catch (Exception ignore) {
    }

    // Bad hex, a wrong key and bad padding all end here, so callers cannot tell a failed decrypt
    // from input that was never encrypted.
    return message;
  }

  public static String decrypt(String message) {
    return decrypt(message, key);
  }

  public static String encrypt(String clear, byte[] key) {
    SecretKeySpec skey = new SecretKeySpec(key, "AES");
    try {
      Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.ENCRYPT_MODE, skey);
      byte[] encrypted = cipher.doFinal(clear.getBytes());
      return toHex(encrypted);
    } catch (Exception ignore) {
    }

    return clear;
  }

  public static String encrypt(String clear) {
    return encrypt(clear, key);
  }

  public static String encodeText(String originText) {
    return encrypt(originText);
  }

  public static String toHex(byte[] buf) {
    String result = "";
    for (int i = 0; i < buf.length; i++) {
      // Adding 0x100 forces three hex digits, and substring(1) drops the leading one. For example,
      // byte 0x0a gives 266, then "10a", then "0a".
      result += Integer.toString((buf[i] & 0xff) + 0x100, 16).substring(1);
    }
    return result;
  }

  public static byte[] fromHex(String hex) {
    // A string of odd length ignores its last character, e.g. "0a1" yields one byte.
    byte[] result = new byte[hex.length() / 2];
    for (int i = 0; i < result.length; i++) {
      result[i] =
          (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    return result;
  }

}
