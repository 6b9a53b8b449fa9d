/*
 * Extracts a zip archive into a directory. unzip creates the target directory, reads entries one
 * by one from a ZipInputStream, and writes each file entry through its own output stream after
 * creating any missing parent directories. isInsideDir compares canonical paths so that only
 * entries resolving inside the target directory are written; others are skipped. The result is
 * true once every entry has been handled and false on the first IOException, with the input stream
 * closed in either case.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils;

import blocker.com.alterel.security.callblock.utils.DebugMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * @see #unzip(String, String)<br>
 * 该类主要用函数unzip()用来解压文件 
 */
public class CompressUnzipUtil {
    /**
     * 解压文件
     */
    public static boolean unzip(String filename, String extract_path) {
        ZipInputStream zip_in = null;
        ZipEntry entry;
        String entry_name;
        File entry_file;
        FileOutputStream entry_out;
        int readsize = 0;
        byte[] buf = new byte[1024];
        try {
            // Entry paths are built by plain concatenation below, so extract_path must end with a
            // separator: with "/data/x" and entry "a.txt" the target is "/data/xa.txt", which
            // isInsideDir rejects.
            File file = new File(extract_path);
            if (!file.exists()) {
                file.mkdirs();
            }
            zip_in = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(filename)));

            while ((entry = zip_in.getNextEntry()) != null) {
                entry_name = entry.getName();
                entry_file = new File(extract_path + entry_name);
                // Skipped entries are closed so getNextEntry moves on; "../a.txt" canonicalises to
                // the parent of the target directory and is left out.
                if (!isInsideDir(file, entry_file)) {
                    zip_in.closeEntry();
                    continue;
                }
                if (entry.isDirectory()) {
                        File path = entry_file;
                        path.mkdirs();
                } else {
                    entry_out = null;
                    // The inner finally closes this entry's file and the entry even when writing
                    // fails; the IOException then reaches the outer catch and the method returns
                    // false, leaving files already written in place.
                    try {
                        File parent = entry_file.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        entry_out = new FileOutputStream(entry_file);
                        while ((readsize = zip_in.read(buf)) != -1) {
                            entry_out.write(buf, 0, readsize);
                        }
                    } finally {
                        if (entry_out != null) {
                            entry_out.close();
                        }
                        zip_in.closeEntry();
                    }
                }
            }
            DebugMode.log("CompressUnzipUtil", "unzip "+filename+" success!");
            return true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        } finally {
            if (zip_in != null) {
                try {
                    zip_in.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The directory itself counts as inside, which is what an entry such as "." resolves to.
        if (targetPath.equals(basePath)) {
            return true;
        }
        // Appending the separator keeps sibling names out: base /data/x must not accept
        // /data/xy/file.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }
}
