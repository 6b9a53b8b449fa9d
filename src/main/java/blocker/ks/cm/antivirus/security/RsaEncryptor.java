/*
 * Encrypts strings with an RSA public key read from the rsa_public_key.pem asset. It splits the
 * input into chunks that each fit one 1024-bit block, joins the ciphertext blocks, and encodes
 * them with Base64Encoder. The key from loadPublicKey is passed to encrypt, and a null key makes
 * encrypt return an empty string.
 */
package blocker.ks.cm.antivirus.security;

import android.content.Context;
import android.text.TextUtils;

import java.security.PublicKey;

public final class RsaEncryptor {
    /**
     * Logs the stack trace and returns null if the asset cannot be opened or read as a key.
     */
    public static PublicKey loadPublicKey(Context ctx) {
        PublicKey pubKey = null;
        try {
            pubKey = RsaBlockCipher.readPublicKey(ctx.getResources().getAssets().open("rsa_public_key.pem"));
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return pubKey;
    }

    /**
     * Encrypts the string block by block with the public key; returns an empty string on failure.
     */
    public static String encrypt(PublicKey pubKey, String src) {
        String result = null;
        boolean error = false;
        try {       
            if (pubKey == null || TextUtils.isEmpty(src)) return "";

            final long KEY_SIZE = 1024;
            // Each chunk holds at most 1024/8 - 11 = 117 bytes of the 128-byte block.
            final long buffer_size = (KEY_SIZE / 8) - 11;                  

            byte[] bytes = src.getBytes();
            if (bytes == null || bytes.length <= 0 || buffer_size <= 0) return "";
            // Ceiling division: 300 bytes give two full chunks plus a partial one, so 3 blocks and
            // a 384-byte output buffer.
            int block_count = (int) (bytes.length / buffer_size);
            if (bytes.length % buffer_size > 0) ++block_count;

            byte[] buffer = new byte[(int) (((KEY_SIZE / 8) * block_count))];
            byte[] temp_buffer = new byte[(int)buffer_size];
            int buffer_len = 0;

            for (int i = 0; i < block_count; ++i) {
                int start = (int) (i * buffer_size);
                int len = (int) Math.min(buffer_size, bytes.length - start);
                // Full chunks reuse one scratch array, and only a short last chunk gets its own
                // array of exact length.
                final byte[]  temp_bytes = len == buffer_size ? temp_buffer : new byte[len];
                System.arraycopy(bytes, start, temp_bytes, 0, len);

                byte[] result_bytes = RsaBlockCipher.encryptBlock(temp_bytes, pubKey);
                // Each ciphertext block must be exactly 128 bytes, or the whole result is dropped.
                if (result_bytes == null || result_bytes.length != (KEY_SIZE / 8)) {
                    error = true; //block_size error
                    break;
                }
                System.arraycopy(result_bytes, 0, buffer, buffer_len, result_bytes.length);
                buffer_len += result_bytes.length;
            }
            if (!error) {
                result = Base64Encoder.encode(buffer);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return result == null ? "" : result;
    }
}
