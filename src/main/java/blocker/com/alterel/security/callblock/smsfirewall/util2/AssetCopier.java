/*
 * Recursively copies an asset path into the file system and sends one
 * MessageRuleFileOperationReport for each file it tries to copy. copyAssets treats an asset path
 * that has children as a directory: it creates that directory and recurses into each child. Any
 * other path goes to copyAssetFile as a single file.
 */
package blocker.com.alterel.security.callblock.smsfirewall.util2;

import android.content.Context;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.report.MessageRuleFileOperationReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetCopier {
    public static void copyAssets(Context context, String srcPath, String destPath) {
        if (context == null) return;
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) return;
        try {
            String[] files = context.getAssets().list(srcPath);
            if (files == null) return;
            // A plain file lists no children, so zero entries means it is copied as a file. An
            // empty asset directory also takes this branch, its open fails, and a failure report
            // is sent.
            if (files.length > 0) {
                new File(destPath).mkdirs();
                for (String f : files) {
                    copyAssets(context, srcPath + File.separator + f, destPath + File.separator + f);
                }
            } else {
                copyAssetFile(context, srcPath, destPath);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Sends fixed actionType and state codes, with result 1 after a complete copy and 2 after an
     * exception.
     */
    private static void reportCopyResult(boolean success) {
        MessageRuleFileOperationReport mrfor = new MessageRuleFileOperationReport();
        mrfor.actionType = 1;
        mrfor.state = 3;
        if (success) {
            mrfor.result = 1;
        } else {
            mrfor.result = 2;
        }
        mrfor.send();
    }

    private static void copyAssetFile(Context context, String name, String toPath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getAssets().open(name);
            // The parent directory must already exist. For nested paths the mkdirs calls in
            // copyAssets create it.
            fileOutputStream = new FileOutputStream(new File(toPath));
            byte[] buffer = new byte[1024];
            while (true) {
                int readCount = inputStream.read(buffer);
                if (readCount != -1) {
                    fileOutputStream.write(buffer, 0, readCount);
                } else {
                    // Success is reported only at end of stream. The return still runs the finally
                    // block that flushes and closes.
                    reportCopyResult(true);
                    return;
                }
            }
        } catch (Exception e) {
            reportCopyResult(false);
            e.printStackTrace();
        } finally {
            try {
                fileOutputStream.flush();
                inputStream.close();
                fileOutputStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
    }
}
