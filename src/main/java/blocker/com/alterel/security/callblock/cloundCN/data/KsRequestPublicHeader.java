/*
 * Serializes a fixed 25-byte request header: the length goes at bytes 0–1, the command at 6–7, the
 * version at 8 and a 16-byte device id at 9–24. Bytes 2–5 are left zero for the caller to fill.
 * Before converting the uuid, getBytes turns a hex uuid into a 32-digit decimal string and stores
 * that result back into the field.
 */
package blocker.com.alterel.security.callblock.cloundCN.data;

import android.util.Log;

import blocker.com.alterel.security.callblock.utils.DebugMode;
import blocker.com.alterel.security.callblock.utils.Utils;

public class KsRequestPublicHeader {
    private static final String tag = DebugMode.enabled ? "KsRequestPublicHeader" : KsRequestPublicHeader.class.getSimpleName();

    public KsRequestPublicHeader(short s, int i, short s2, byte b, String str) {
        this.length = s;
        this.sequence = i;
        this.command = s2;
        this.version = b;
        this.uuid = str;
    }

    public byte[] getBytes() {
        byte[] bArr = new byte[getHeaderLength()];
        System.arraycopy(Utils.shortToBytes(this.length), 0, bArr, 0, 2);
        System.arraycopy(Utils.shortToBytes(this.command), 0, bArr, 6, 2);
        bArr[8] = this.version;
        if (DebugMode.enabled) {
            Log.i(tag, "\u3010KsRequestPublicHeader.getByte()\u3011\u3010\u5904\u7406\u524duuid=" + this.uuid + "\u3011");
        }
        // A hex uuid is rewritten as its decimal value, left-padded with zeros to 32 digits
        if (this.uuid.contains("0x")) {
            // The prefix and anything before it are dropped. For example, "0x1A" parses to 26 and
            // becomes 30 zeros followed by "26". Because the field is overwritten, a second call
            // finds no prefix and reuses the decimal string.
            this.uuid = this.uuid.substring(this.uuid.indexOf("0x") + "0x".length());
            String str4 = "" + Long.parseLong(this.uuid, 16);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < 32 - str4.length(); i++) {
                stringBuilder.append('0');
            }
            this.uuid = stringBuilder.append(str4).toString();
        }
        // The upper-case prefix goes through the same conversion as the lower-case one.
        if (this.uuid.contains("0X")) {
            this.uuid = this.uuid.substring(this.uuid.indexOf("0X") + "0X".length());
            String str2 = "" + Long.parseLong(this.uuid, 16);
            StringBuilder stringBuilder2 = new StringBuilder();
            for (int i2 = 0; i2 < 32 - str2.length(); i2++) {
                stringBuilder2.append('0');
            }
            this.uuid = stringBuilder2.append(str2).toString();
        }
        if (DebugMode.enabled) {
            Log.i(tag, "\u3010KsRequestPublicHeader.getByte()\u3011\u3010\u5904\u7406\u540euuid=" + this.uuid + "\u3011");
        }
        // The 32-character string is handed to Utils.hexToBytes and 16 bytes are copied at offset
        // 9. If that throws, the 32-character zero string is converted instead, so the slot is
        // still filled.
        try {
            System.arraycopy(Utils.hexToBytes(this.uuid), 0, bArr, 9, 16);
        } catch (Exception e) {
            System.arraycopy(Utils.hexToBytes("00000000000000000000000000000000"), 0, bArr, 9, 16);
        }
        return bArr;
    }

    /**
     * Fixed at 25, which is 2 + 4 + 2 + 1 + 16 bytes in the layout that getBytes writes.
     */
    public static int getHeaderLength() {
        return 25;
    }

    private short length;
    private byte version;
    private int sequence;
    private short command;
    private String uuid;
}
