/*
 * Holds the query text, and keeps its encoded byte length in a static field shared by all
 * instances. Because of that, setDataLength must run before getBytes or
 * TelQueryWrapper.getTotalLength read the length.
 */
package blocker.com.alterel.security.callblock.cloundCN.data;

public class TelQueryData {
    public String text;
    private static int dataLength;

    public static void setDataLength(TelQueryData telQueryData) {
        dataLength = telQueryData.text.getBytes().length;
    }

    public static int getDataLength() {
        return dataLength;
    }

    public TelQueryData(String str) {
        this.text = str;
    }

    public byte[] getBytes() {
        byte[] bArr = new byte[getDataLength()];
        try {
            System.arraycopy(this.text.getBytes(), 0, bArr, 0, this.text.length());
        } catch (Exception e) {
            System.arraycopy(this.text.getBytes(), 0, new byte[this.text.getBytes().length], 0, this.text.length());
        }
        return bArr;
    }
}
