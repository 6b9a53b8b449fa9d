package blocker.com.alterel.security.callblock.config;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import blocker.com.ndk_lzma.UnLzma;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;
import blocker.ks.cm.antivirus.lzma.LzmaInputStream;
import blocker.ks.cm.antivirus.lzma.LzmaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Utility methods for call blocking.
 */
public final class MiscUtils {

    /**
     * Safely start an activity, returning false if it fails.
     *
     * @return true if activity started successfully
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        // Throwable is caught, so any failure, not only a missing activity, returns false.
        boolean startedOk;
        try {
            context.startActivity(intent);
            startedOk = true;
        } catch (Throwable t) {
            startedOk = false;
            t.printStackTrace();
        }
        return startedOk;
    }

    /**
     * Get the current locale code in format "language_COUNTRY".
     */
    public static String getLocaleCode() {
        // With auto language, uses the default locale, such as "en_US", or "en_" when there is no
        // country; otherwise the app's locale tag with '-' turned into '_', so "zh-CN" becomes
        // "zh_CN".
        if (AntiharassSettings.isAutoSetLanguage()) {
            return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        }
        return DeviceUtils.getLocale(AntiharassApplication.getContext())
                .combinedKey().replace("-", "_");
    }

    /**
     * Inflate a layout resource using the context's LayoutInflater.
     *
     * @return the inflated view, or null if context is null
     */
    public static View inflateView(Context context, int layoutResId) {
        if (context != null) {
            // Inflated without a parent, so the root view's layout_ attributes from the XML are
            // not applied.
            return LayoutInflater.from(context).inflate(layoutResId, null);
        }
        return null;
    }

    /**
     * Decompress an LZMA-compressed file to the target path.
     *
     * Runs the native decoder first; when it returns a non-zero result,
     * the file is decoded with LzmaInputStream and, on success, the source is deleted.
     *
     * @param srcPath source file path
     * @param destPath destination file path
     * @return true if the LzmaInputStream pass succeeded and the source was deleted
     */
    public static boolean decompressFile(String srcPath, String destPath) {
        boolean success = false;
        try {
            int result = new UnLzma().decompress(srcPath, destPath);
            // A native result of 0 returns false and keeps the source file; only a nonzero result
            // runs the Java decode below.
            if (result != 0) {
                new LzmaUtils();
                FileInputStream fis = null;
                FileOutputStream fos = null;
                LzmaInputStream lzmaIn = null;
                try {
                    fis = new FileInputStream(new File(srcPath));
                    fos = new FileOutputStream(new File(destPath));
                    lzmaIn = new LzmaInputStream(fis);
                    byte[] buf = new byte[16384];
                    int bytesRead = lzmaIn.read(buf);
                    // Copying stops at the first read that returns zero or fewer bytes.
                    while (bytesRead > 0) {
                        fos.write(buf, 0, bytesRead);
                        bytesRead = lzmaIn.read(buf);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    return false;
                } finally {
                    // If any close throws, the exception reaches the outer catch, which skips the
                    // delete and returns false.
                    if (fis != null) {
                        fis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (lzmaIn != null) {
                        lzmaIn.close();
                    }
                }
                // The source is deleted only after the copy above succeeded; a failed decode
                // returns false and keeps it.
                new File(srcPath).delete();
                success = true;
            }
        } catch (Exception e) {
            // fall through with success=false
        }
        return success;
    }
}
