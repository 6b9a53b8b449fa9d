/*
 * Extracts every entry of a zip file under a target directory. It returns true only when the entry
 * stream ends without an IOException. Each entry's canonical path is checked against the target
 * before anything is written. Directory entries are created with mkdirs, and file entries are
 * streamed through a 1 KB buffer.
 */
package blocker.com.alterel.security.callblock.smsfirewall.util2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import blocker.com.alterel.security.log.AntiharassLogger;

public final class ZipUtil {
    public static boolean unzip(String zipFile, String path) {
        boolean success = false;
        ZipInputStream zipInputStream = null;
        File file;
        try {
            file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Destination paths join path and the entry name by plain concatenation, so path must
            // end with a separator. For example, "/data/out" with the entry "a.txt" gives
            // "/data/outa.txt", which fails the check below and makes the method return false.
            zipInputStream  = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            byte[] buffer = new byte[1024];
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry != null) {
                    String entryName = nextEntry.getName();
                    String basePath = new File(path).getCanonicalPath();
                    String destPath = new File(path + entryName).getCanonicalPath();
                    // Rejects entries such as "../x" whose canonical path leaves the target
                    // directory. The IOException ends the whole extraction with false and leaves
                    // earlier entries on disk.
                    if (!destPath.equals(basePath) && !destPath.startsWith(basePath + File.separator)) {
                        throw new IOException("Entry outside target directory: " + entryName);
                    }
                    if (nextEntry.isDirectory()) {
                        file = new File(path + entryName);
                        file.mkdirs();
                    } else {
                        FileOutputStream fileOutputStream = null;
                        try {
                            // No parent directories are created here. A file entry needs its
                            // directory entry to come earlier in the archive, or an existing
                            // folder.
                            fileOutputStream = new FileOutputStream(path + entryName);
                            while (true) {
                                int count = zipInputStream.read(buffer);
                                if (count == -1) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, count);
                            }
                        } finally {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                            zipInputStream.closeEntry();
                        }
                    }
                } else {
                    success = true;
                    AntiharassLogger.logInfo("CompressUnzipUtil", "unzip " + zipFile + " success!");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }  finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }
}
