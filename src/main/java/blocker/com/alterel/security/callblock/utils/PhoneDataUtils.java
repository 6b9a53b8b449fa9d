/*
 * Prepares two data sets on disk from source files whose paths come from Commons: a geo set and a
 * format set. The geo source is copied to a ".lzma" file and handed to Commons.saveSetting, while
 * the format source is copied to a ".zip" file and extracted into a directory. Each prepare method
 * checks whether its target directory exists and, if not or when forced, starts a background
 * thread that calls the matching unpack method up to twice. Both unpack methods read the first
 * four bytes of the source as a version header and copy only the rest. The geo path then shrinks
 * the source to just those four bytes, and unzip does the extraction for the format set.
 */
package blocker.com.alterel.security.callblock.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PhoneDataUtils {
    private final static String lzmaPath = Commons.getDataFileBase()+".lzma";
    private final static String basePath = Commons.getDataFileBase();

    public static void prepareGeoData() {
        prepareGeoData(false);
    }

    public static void prepareGeoData(boolean force) {
        // Only the directory's existence is checked, so an existing but empty geo directory counts
        // as prepared unless force is true.
        if (force || !(new File(getGeoDataPath()).exists())) {
            // Unpacking runs off the calling thread and this method returns at once, so callers
            // get no result and must check the directory later.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // There are at most two attempts, and an attempt succeeds only if unpack
                    // returns true and the directory then exists. After each failure, including
                    // the last, the thread sleeps 300 ms. An interrupt is only logged, so the loop
                    // carries on.
                    for (int i = 0; i < 2; i++) {
                        if (!unpackGeoData() || !(new File(getGeoDataPath()).exists())) {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            return;
                        }
                    }
                }
            }, "tryPrepareGeoData").start();
        }
    }

    public static void prepareFormatData() {
        prepareFormatData(false);
    }

    public static void prepareFormatData(boolean force) {
        if (force || !(new File(getFormatDataPath()).exists())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Same two-attempt loop as for geo data, keyed on the format directory.
                    for (int i = 0; i < 2; i++) {
                        if (!unpackFormatData() || !(new File(getFormatDataPath()).exists())) {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            return;
                        }
                    }
                }
            }, "tryPrepareFormatData").start();
        }
    }


    /**
     * Each data directory is the string from Commons.getAppVersion() with a fixed folder name and
     * a trailing separator, so callers can append file names directly.
     */
    public static String getGeoDataPath() {
        return Commons.getAppVersion() + "phonedata" + File.separator;
    }
    public static String getFormatDataPath() {
        return Commons.getAppVersion() + "phoneformat" + File.separator;
    }

    public static boolean unpackGeoData() {
        // Starts true, and only an IOException turns it false. An empty source path also returns
        // false, and a missing source file returns false before any stream is opened.
        boolean result = true;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        String srcPath = Commons.getChannelId();
        if (DebugMode.enabled) DebugMode.log("PhoneDataUtils", "try to prepareData with " + srcPath);
        if (TextUtils.isEmpty(srcPath)) {
            result = false;
        } else {
            try {
                File lzmaFile = new File(srcPath);
                if (!lzmaFile.exists()) {
                    if (DebugMode.enabled) {
                        DebugMode.log("PhoneDataUtils", "error!! file is not exist");
                    }
                    return false;
                } else {
                    inputStream = new FileInputStream(lzmaFile);
                    // Output goes to a sibling ".bak" file, so the source is not written while it
                    // is being read.
                    outputStream = new FileOutputStream(srcPath + ".bak");
                }

                // The first four bytes are taken as a version header and are not copied to the
                // output. If fewer than four are read, the version is not logged.
                byte[] version = new byte[4];
                int size = inputStream.read(version);
                if (size >= 4) {
                    // Each byte prints as a signed decimal, so a header byte 0x81 shows as -127.
                    String fileVersion = String.format("%d.%d.%d.%d",
                            version[0], version[1], version[2], version[3]);
                    if (DebugMode.enabled) {
                        DebugMode.log("PhoneDataUtils", "unlzma for file version " + fileVersion);
                    }
                }
                byte[] bytes = new byte[4096];
                int len = 0;
                // Copies the remainder in 4096-byte chunks until read reports end of stream.
                while ((len = inputStream.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, len);
                }
                outputStream.flush();
                // Both streams are closed here so the rename below acts on a complete file.
                // Setting inputStream to null stops the finally block from closing it again.
                outputStream.close();
                if (inputStream != null) {
                    try {
                        inputStream.close();
                        inputStream = null;
                    } catch (Exception e){}
                }
                // The rename result is not checked, so a failure here still ends in a true result.
                new File(srcPath+".bak").renameTo(new File(srcPath+".lzma"));
                // savePath is the geo directory plus the source file name with ".zip" appended.
                // mkdir creates only the last path level, and its return value is ignored.
                String savePath = getGeoDataPath()+new File(srcPath+".zip").getName();
                new File(getGeoDataPath()).mkdir();
                // The ".lzma" copy and savePath go to Commons.saveSetting; nothing in this method
                // extracts anything into the geo directory itself.
                Commons.saveSetting(srcPath+".lzma",savePath);
                // Replace the source file with a small dummy file holding only the version header
                FileOutputStream dummyStream = null;
                try {
                    File dummyFile = new File(srcPath + ".bak");
                    dummyStream = new FileOutputStream(srcPath + ".bak");
                    // The same four header bytes are written, so the shrunken source still carries
                    // the version. Errors in this block are only logged and do not change result.
                    dummyStream.write(version);
                    dummyStream.flush();
                    dummyStream.close();
                    dummyStream = null;
                    // If the rename over the source fails, the temporary file is deleted and the
                    // source stays at full size.
                    if (!dummyFile.renameTo(lzmaFile)) {
                        if (DebugMode.enabled) {
                            DebugMode.log("PhoneDataUtils", "unable to replace " + srcPath + " with small dummy file.");
                        }
                        dummyFile.delete();
                    }
                } catch (IOException e) {
                    if (DebugMode.enabled) {
                        DebugMode.log("PhoneDataUtils", "unable to replace " + srcPath + " with small dummy file. err=" + e);
                    }
                } finally {
                    if (dummyStream != null) {
                        try {
                            dummyStream.close();
                        } catch (Exception e){}
                    }
                }
                if (DebugMode.enabled) DebugMode.log("PhoneDataUtils", "prepare data finished, ret= " + result);
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e){}
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e){}
                }
            }
        }
        return result;
    }


    public static boolean unpackFormatData() {
        // Starts false and becomes true only when unzip succeeds. Any Throwable thrown before that
        // point leaves it false.
        boolean result = false;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        String srcPath = Commons.getProductName();
        if (DebugMode.enabled)
            DebugMode.log("PhoneDataUtils", "try to prepareData with " + srcPath);
        if (!TextUtils.isEmpty(srcPath)) {
            try {
                File lzmaFile = new File(srcPath);
                if (!lzmaFile.exists()) {
                    if (DebugMode.enabled) {
                        DebugMode.log("PhoneDataUtils", "error!! file is not exist");
                    }
                    return false;
                } else {
                    inputStream = new FileInputStream(lzmaFile);
                    outputStream = new FileOutputStream(srcPath + ".bak");
                }
                byte[] version = new byte[4];
                int size = inputStream.read(version);
                if (size >= 4) {
                    String fileVersion = String.format("%d.%d.%d.%d",
                            version[0], version[1], version[2], version[3]);
                    if (DebugMode.enabled) {
                        DebugMode.log("PhoneDataUtils", "unlzma for file version " + fileVersion);
                    }
                }
                byte[] bytes = new byte[4096];
                int len = 0;
                while ((len = inputStream.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, len);
                }
                outputStream.flush();
                outputStream.close();
                // The copied body, without its header, is treated as a zip archive.
                new File(srcPath + ".bak").renameTo(new File(srcPath + ".zip"));
                File file = new File(getFormatDataPath());
                // delete removes only an empty directory, so a populated one is kept and extracted
                // entries overwrite files of the same name.
                file.delete();
                file.mkdir();
                result = unzip(srcPath + ".zip", getFormatDataPath());
                // The temporary zip is removed whether or not extraction succeeded, but only if
                // nothing threw before this line.
                new File(srcPath + ".zip").delete();
                if (DebugMode.enabled) DebugMode.log("PhoneDataUtils", "prepare data success!! ");
            } catch (Throwable e) {
                e.printStackTrace();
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
        return result;
    }


    /**
     * Extracts each entry by appending its name to targetDir, so targetDir must end with a
     * separator. Directory entries are created with mkdirs, but file entries do not create their
     * parent folders. A file whose folder entry has not come earlier therefore makes
     * FileOutputStream throw, and the method returns false. Returns true only after every entry is
     * written; on an IOException it returns false and leaves already written files in place.
     */
    public static boolean unzip(String zipFile, String targetDir) {
        int BUFFER = 1024;
        String strEntry;
        FileInputStream fis = null;
        ZipInputStream zis = null;
        try {
            fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                int count;
                byte data[] = new byte[BUFFER];
                strEntry = entry.getName();
                if (entry.isDirectory()) {
                    new File(targetDir + strEntry).mkdirs();
                continue;
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(targetDir + strEntry);
                    while ((count = zis.read(data)) != -1) {
                        fos.write(data, 0, count);
                    }
                } finally {
                    if (fos != null) {
                        // The entry's output and the entry itself are closed even when copying
                        // fails, before the exception reaches the outer catch.
                        fos.close();
                    }
                    zis.closeEntry();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
