package blocker.com.alterel.security.callblock.utils;

/**
 * Byte helpers of the binary number-query protocol (cloundCN): big-endian numbers, hex, and the
 * packet scrambling and checksum with the protocol key.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Maker, model and Android release of the device, e.g. "Xiaomi MI 8 10", for reports.
     */
    public static String getDeviceInfo(android.content.Context context) {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
    }

    public static byte[] shortToBytes(short value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Two hex digits per byte; an odd trailing digit is dropped.
     */
    public static byte[] hexToBytes(String hex) {
        int n = hex.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /**
     * XORs bytes from (inclusive) to end (exclusive) with the key, repeated from the key's start.
     * Applying it twice gives the original bytes.
     */
    public static void encrypt(byte[] data, int from, int end, byte[] key) {
        if (key == null || key.length == 0) {
            return;
        }
        for (int i = from; i < end && i < data.length; i++) {
            data[i] ^= key[(i - from) % key.length];
        }
    }

    /**
     * Sum of len bytes from offset (unsigned) plus the key bytes, as an unsigned 32-bit value.
     */
    public static long checksum(byte[] data, int offset, int len, byte[] key) {
        long sum = 0;
        for (int i = offset; i < offset + len && i < data.length; i++) {
            sum += data[i] & 0xff;
        }
        if (key != null) {
            for (byte b : key) {
                sum += b & 0xff;
            }
        }
        return sum & 0xffffffffL;
    }
}
