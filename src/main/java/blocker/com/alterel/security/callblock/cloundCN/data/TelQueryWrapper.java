/*
 * Builds an outgoing query packet by joining a KsRequestPublicHeader and a TelQueryData body, then
 * passing it through Utils.encrypt and adding a checksum in place. buildRequest first fixes the
 * static data length. It then fills the header with that total, a fixed command and version, and
 * the device id, and calls encode.
 */
package blocker.com.alterel.security.callblock.cloundCN.data;

import android.content.Context;

import blocker.com.alterel.security.callblock.utils.DeviceUtils;
import blocker.com.alterel.security.callblock.utils.Utils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

public class TelQueryWrapper {
    TelQueryData data;
    KsRequestPublicHeader header;

    public TelQueryWrapper(KsRequestPublicHeader ksRequestPublicHeader, TelQueryData telQueryData) {
        this.header = ksRequestPublicHeader;
        this.data = telQueryData;
    }

    public byte[] encode() {
        byte[] bArr = new byte[getTotalLength()];
        System.arraycopy(this.header.getBytes(), 0, bArr, 0, KsRequestPublicHeader.getHeaderLength());
        System.arraycopy(this.data.getBytes(), 0, bArr, KsRequestPublicHeader.getHeaderLength(), TelQueryData.getDataLength());
        // Utils.encrypt is given offset 8 and the total length, so the length, checksum slot and
        // command in bytes 0–7 lie outside that range.
        Utils.encrypt(bArr, 8, getTotalLength(), KsPW.KEY);
        // The checksum over everything from offset 6 is written at offset 2
        byte[] checksumBytes = Utils.intToBytes((int) Utils.checksum(bArr, 6, getTotalLength() - 6, KsPW.KEY));
        // The checksum is taken after encryption, so it covers bytes 6 onward as they stand once
        // encrypted.
        System.arraycopy(checksumBytes, 0, bArr, 2, checksumBytes.length);
        return bArr;
    }

    public static int getTotalLength() {
        return KsRequestPublicHeader.getHeaderLength() + TelQueryData.getDataLength();
    }

    public static byte[] buildRequest(Context context, TelQueryData telQueryData) {
        // This must come first, because getTotalLength and the header's length both depend on it.
        // An 11-byte ASCII number gives 25 + 11 = 36.
        TelQueryData.setDataLength(telQueryData);
        short totalLength = (short) getTotalLength();
        KsRequestPublicHeader ksRequestPublicHeader = new KsRequestPublicHeader(totalLength, 0, (short) 76, (byte) 1, DeviceUtils.getDeviceId(AntiharassApplication.getContext().getApplicationContext()));
        TelQueryData telQueryData2 = new TelQueryData(telQueryData.text);
        return new TelQueryWrapper(ksRequestPublicHeader, telQueryData2).encode();
    }
}
