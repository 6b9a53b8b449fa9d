/*
 * Unpacks bundled phone data files from the app's files directory in background threads. The geo
 * file's body, after a 4-byte header, is LZMA-decompressed into the phonedata directory. The
 * format file's body is treated as a zip and extracted into the phoneformat directory. Each
 * prepare method starts a named thread that tries its extractor up to twice, 300 ms apart, and
 * stops once extraction reports success and the target directory exists. Both directories end with
 * a separator, so callers append file names directly.
 */
package blocker.com.alterel.security.callblock.config;

import android.text.TextUtils;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class GeoDataInstaller {
    public static void prepareGeoData(boolean checkExist) {
        // Passing true forces a new extraction even when the geo directory already exists; false
        // extracts only when the directory is missing.
        if (checkExist || !new File(getGeoDataDir()).exists()) {
            new Thread(new Runnable() {
                public final void run() {
                    // The sleep also runs after the second failed attempt, so a thread that fails
                    // twice lasts at least 600 ms.
                    for (int i = 0; i < 2; i++) {
                        if (extractGeoData() && new File(getGeoDataDir()).exists()) {
                            break;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, "tryPrepareGeoData").start();
        }
    }

    public static void prepareFormatData() {
        if (!new File(getFormatDataDir()).exists()) {
            new Thread(new Runnable() {
                public final void run() {
                    for (int i = 0; i < 2; i++) {
                        if (extractFormatData() && new File(getFormatDataDir()).exists()) {
                            break;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, "tryPrepareFormatData").start();
        }
    }

    public static String getGeoDataDir() {
        return AntiharassApplication.getContext().getFilesDir() + "/phonedata" + File.separator;
    }

    public static String getFormatDataDir() {
        return AntiharassApplication.getContext().getFilesDir() + "/phoneformat" + File.separator;
    }

    /**
     * The .dat file is a 4-byte header followed by LZMA data. The body is copied to .bak, renamed
     * to .lzma and decompressed into the geo directory as phonegeodata.dat.zip. Returns false when
     * the source is missing, decompression fails or an IOException occurs.
     */
    public static boolean extractGeoData() {
        String dataPath = AntiharassApplication.getContext().getFilesDir() + "/phonegeodata.dat";
        if (TextUtils.isEmpty(dataPath)) {
            return false;
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File file = new File(dataPath);
            if (!file.exists()) {
                return false;
            }
            inputStream = new FileInputStream(file);
            outputStream = new FileOutputStream(dataPath + ".bak");
            // the first four bytes are a header, the rest is the compressed data
            byte[] header = new byte[4];
            if (inputStream.read(header) >= 4) {
                String.format("%d.%d.%d.%d", header[0], header[1], header[2], header[3]);
            }
            // Copies the remainder in 4096-byte chunks until read reports end of stream, so the
            // .bak file holds everything after the header.
            byte[] buffer = new byte[4096];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            // Closing here writes out all bytes before the .bak file is renamed and decompressed.
            // The finally block's second close of an already closed stream has no effect.
            outputStream.close();
            try {
                inputStream.close();
                // Clearing the reference keeps the finally block from closing the input again.
                inputStream = null;
            } catch (Exception e) {
            }
            new File(dataPath + ".bak").renameTo(new File(dataPath + ".lzma"));
            String targetPath = getGeoDataDir() + new File(dataPath + ".zip").getName();
            // mkdir creates only the last path level, which is enough because the files directory
            // already exists.
            new File(getGeoDataDir()).mkdir();
            // A successful decompression deletes the .lzma copy; a failed one keeps it.
            if (!MiscUtils.decompressFile(dataPath + ".lzma", targetPath)) {
                return false;
            }

            // replace the source file by its header only; failures here are ignored
            FileOutputStream headerStream = null;
            try {
                File backupFile = new File(dataPath + ".bak");
                headerStream = new FileOutputStream(dataPath + ".bak");
                headerStream.write(header);
                headerStream.flush();
                headerStream.close();
                // On success the source file holds only the 4 header bytes, so a later call copies
                // an empty body. If the rename fails, the .bak is deleted and the source keeps its
                // full content.
                if (!backupFile.renameTo(file)) {
                    backupFile.delete();
                }
            } catch (IOException e) {
                if (headerStream != null) {
                    try {
                        headerStream.close();
                    } catch (Exception e2) {
                    }
                }
            } catch (Throwable th) {
                if (headerStream != null) {
                    try {
                        headerStream.close();
                    } catch (Exception e2) {
                    }
                }
                throw th;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Unlike the geo path, the source .dat file is left untouched. Any Throwable, not just an
     * IOException, is printed and yields false.
     */
    public static boolean extractFormatData() {
        boolean z = false;
        String dataPath = AntiharassApplication.getContext().getFilesDir() + "/phoneformatdata.dat";
        if (!TextUtils.isEmpty(dataPath)) {
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                File dataFile = new File(dataPath);
                if (!dataFile.exists()) {
                    return z;
                }
                fileInputStream = new FileInputStream(dataFile);
                fileOutputStream = new FileOutputStream(dataPath + ".bak");
                byte[] header = new byte[4];
                if (fileInputStream.read(header) >= 4) {
                    String.format("%d.%d.%d.%d", header[0], header[1], header[2], header[3]);
                }
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                new File(dataPath + ".bak").renameTo(new File(dataPath + ".zip"));
                File file = new File(getFormatDataDir());
                // File.delete removes the directory only when it is empty, and mkdir then makes
                // sure it exists before unzipping.
                file.delete();
                file.mkdir();
                z = unzipFile(dataPath + ".zip", getFormatDataDir());
                // The temporary .zip is deleted whether or not unzipping succeeded, provided no
                // exception was thrown first.
                new File(dataPath + ".zip").delete();
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return z;
    }

    /**
     * Writes each entry to destDir plus its name, so destDir must end with a separator. Directory
     * entries are created with mkdirs, and file entries are streamed in 1024-byte chunks. An
     * IOException returns false and can leave earlier entries already written.
     */
    private static boolean unzipFile(String zipPath, String destDir) {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            byte[] buffer = new byte[1024];
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                String name = nextEntry.getName();
                if (nextEntry.isDirectory()) {
                    new File(destDir + name).mkdirs();
                    continue;
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(destDir + name);
                    while (true) {
                        int read = zipInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Each entry is closed whether or not writing it succeeded, before the next
                    // entry is read.
                    zipInputStream.closeEntry();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
