/*
 * Copies an asset path into the file system. copyAssets asks the AssetManager for the path's
 * entries, treats a non-empty listing as a directory that it creates and recurses into, and hands
 * anything with no entries to copyAssetFile. copyAssetFile streams the bytes and sends one copy
 * report per file.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.report.MessageRuleFileOperationReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @see #copyAssets(Context, String, String) 从assets目录下拷贝文件到指定位置
 */
public class AssertFileUtil {

    /**
     * A null context or an empty path returns silently; an IOException while listing also stops
     * this branch without a report.
     */
    public static void copyAssets(Context context, String path, String toPath) {
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(
                toPath)) {
            return;
        }
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            if ((files = assetManager.list(path)) == null) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // AssetManager.list returns an empty array for a plain file, which is how files are told
        // apart from directories; an empty asset directory therefore also ends up in
        // copyAssetFile.
        if (files.length > 0) {
            // Creates the target directory and its parents before the children are copied into it.
            new File(toPath).mkdirs();
            for (String file: files) {
                copyAssets(context, path+ File.separator + file, toPath+File.separator + file);
            }
        } else {
            copyAssetFile(context, path, toPath);
        }
    }

    private static void reportCopyResult(boolean success) {
        MessageRuleFileOperationReport report = new MessageRuleFileOperationReport();
        report.actionType = 1;
        report.state = 3;
        if (success) {
            report.result = 1;
        } else {
            report.result = 2;
        }
        report.send();
    }

    private static void copyAssetFile(Context context, String path, String toPath) {
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assetManager.open(path);
            fos = new FileOutputStream(new File(toPath));
            // Copies in 1024-byte chunks until read returns -1; the success report is sent only
            // after the whole file is written.
            byte[] buffer = new byte[1024];
            int linelen = 0;
            while ((linelen = is.read(buffer)) != -1) {
                fos.write(buffer, 0, linelen);
            }
            reportCopyResult(true);
        } catch (Exception e) {
            reportCopyResult(false);
            e.printStackTrace();
        } finally {
            try {
                // If opening the asset or the output file failed, is or fos is still null here,
                // and the resulting NullPointerException is caught below.
                fos.flush();
                is.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

}
