package blocker.ks.cm.antivirus.antifraud;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The evidence of one fraud report (accusation): the form's records and the photos that
 * ImageCompressor saved, packed into one zip for CosUploader. The report id names the zip and is
 * shown to the user.
 */
public final class FraudReportData {
    /** ImageCompressor's folder of compressed photos. */
    private static final String IMAGE_DIR = "antifraud/fraud_img/";
    private static final String INFO_DIR = "fraud_info";
    private static final String ZIP_DIR = "fraud_zip";

    private final List<String> records = new ArrayList<String>();
    private final String reportId;

    public FraudReportData() {
        reportId = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", new Random().nextInt(10000));
    }

    public final void addRecord(String record) {
        records.add(record);
    }

    public final String getReportId() {
        return reportId;
    }

    /**
     * Writes the records to info/&lt;id&gt;.txt and zips it with the photos. Returns the zip path;
     * when packing fails no file is there, and the upload reports a failure.
     */
    public final String packReport() {
        File zip = new File(getDir(ZIP_DIR), reportId + ".zip");
        File info = new File(getDir(INFO_DIR), reportId + ".txt");
        ZipOutputStream zos = null;
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(info), "UTF-8");
            try {
                writer.write("举报编号：" + reportId + "\n");
                for (String record : records) {
                    writer.write(record);
                    writer.write("\n");
                }
            } finally {
                writer.close();
            }
            zos = new ZipOutputStream(new FileOutputStream(zip));
            addEntry(zos, info, info.getName());
            File[] images = new File(AntiharassApplication.getContext().getFilesDir(), IMAGE_DIR).listFiles();
            if (images != null) {
                for (File image : images) {
                    if (image.isFile()) {
                        addEntry(zos, image, "img/" + image.getName());
                    }
                }
            }
            zos.close();
            zos = null;
        } catch (IOException e) {
            e.printStackTrace();
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            zip.delete();
        }
        return zip.getAbsolutePath();
    }

    public static void clearAllTempDirs() {
        clearZipDir();
        clearInfoDir();
        clearDir(new File(AntiharassApplication.getContext().getFilesDir(), IMAGE_DIR));
    }

    public static void clearZipDir() {
        clearDir(getDir(ZIP_DIR));
    }

    public static void clearInfoDir() {
        clearDir(getDir(INFO_DIR));
    }

    private static File getDir(String name) {
        File dir = new File(AntiharassApplication.getContext().getFilesDir(), "antifraud/" + name);
        dir.mkdirs();
        return dir;
    }

    private static void clearDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void addEntry(ZipOutputStream zos, File file, String name) throws IOException {
        zos.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                zos.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        zos.closeEntry();
    }
}
