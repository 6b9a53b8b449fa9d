package blocker.ks.cm.antivirus.family.cmsid;

import android.content.Context;
import android.os.Environment;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 家人防护用户 ID（以 "cms" 开头）的持久存储。ID 写在外部存储的一个文件里，卸载重装后仍可找回；
 * 外部存储不可写时退回到应用私有目录（此时重装后找不回）。
 */
public final class CmsIdStore {
    private static final String DIR = ".cms_family";
    private static final String FILE = "cmsid";

    private static File idFile() {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = Environment.getExternalStorageDirectory();
            if (base != null && !base.canWrite()) {
                base = null;
            }
        }
        if (base == null) {
            Context context = AntiharassApplication.getContext();
            if (context == null) {
                return null;
            }
            base = context.getFilesDir();
        }
        return new File(new File(base, DIR), FILE);
    }

    /**
     * 没有存储的 ID 时返回空串。
     */
    public static synchronized String getCmsId() {
        File file = idFile();
        if (file == null || !file.isFile()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8").trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static synchronized void writeCmsId(String id) {
        File file = idFile();
        if (file == null || id == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            out = new FileOutputStream(file);
            out.write(id.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static synchronized void deleteCmsId() {
        File file = idFile();
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
