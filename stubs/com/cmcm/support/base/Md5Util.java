// Stands in for the statistics SDK's com.cmcm.support.base.Md5Util (proprietary, never published): MD5 of a stream as 32
// lower-case hex characters, like the project's own blocker.ks.cm.antivirus.security.Md5Hash.
package com.cmcm.support.base;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public static String getStreamMD5(InputStream in) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            md.update(buf, 0, n);
        }
        StringBuilder sb = new StringBuilder(32);
        for (byte b : md.digest()) {
            sb.append("0123456789abcdef".charAt((b & 0xf0) >>> 4));
            sb.append("0123456789abcdef".charAt(b & 0xf));
        }
        return sb.toString();
    }
}
