/*
 * Reads a whole file as UTF-8 text and writes a byte array to a path, creating missing parent
 * directories first. Both methods swallow I/O errors and report them only through their return
 * value: an empty string for reading, false for writing.
 */
package blocker.ks.cm.antivirus.common.colortransition;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {
    /**
     * Returns "" for an empty path, a missing file or a file that cannot be opened; a read error
     * partway through returns the lines read so far. Lines are joined with no separator, so a file
     * holding the lines a and b comes back as ab.
     */
    public static String readFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return "";
        File file = new File(filePath);
        if (file.exists()) {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Returns true only after the whole array is written and flushed. An existing file is
     * truncated and overwritten, not appended to.
     */
    public static boolean writeFile(String filePath, byte[] data) {
        if (TextUtils.isEmpty(filePath) || data == null) return false;
        File file = new File(filePath);
        FileOutputStream out = null;
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File destFile = new File(filePath);
                if (!destFile.exists()) {
                    File parentDir = destFile.getParentFile();
                    if (parentDir != null) parentDir.mkdirs();
                }
            }
            if (file.exists() || file.createNewFile()) {
                out = new FileOutputStream(file);
                out.write(data);
                out.flush();
                return true;
            }
        } catch (IOException e) {
            // Deletes the file after a failed write, including one that existed before the call.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }
}
