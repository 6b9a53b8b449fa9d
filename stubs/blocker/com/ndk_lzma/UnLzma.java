// Stands in for the native LZMA decoder blocker.com.ndk_lzma.UnLzma (a JNI library that is not shipped). decompress reports
// it unavailable with a non-zero result, so MiscUtils.decompressFile runs its Java decoder.
package blocker.com.ndk_lzma;

public class UnLzma {
    public static final int ERROR_UNAVAILABLE = -1;

    public int decompress(String srcPath, String destPath) {
        return ERROR_UNAVAILABLE;
    }
}
