/*
 * Provides two static file utilities: one packs several files into a single zip archive, the other
 * copies a file while XOR-masking part of its bytes. Both report success as a boolean instead of
 * throwing, and print any exception they catch.
 */
package com.common.device;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipHelper {

    /**
     * Each file becomes an entry named by its bare file name, so directory paths are dropped; two
     * inputs with the same name make putNextEntry throw, which is caught and gives false.
     */
    public static boolean zipFiles(File[] srcFiles, File zipFile) {
        boolean ret= false;
        ZipOutputStream zos = null;
        byte[] buf = new byte[1024];
        int len;
        FileInputStream inputStream=null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));            
            for (int i = 0; i < srcFiles.length; i++) {
                // Null or nonexistent entries are skipped silently, so the result can be true even
                // when some files were left out.
                if ((srcFiles[i]==null) || (!srcFiles[i].exists())) {
                    continue;
                }
                inputStream = new FileInputStream(srcFiles[i]);
                ZipEntry zipEntry = new ZipEntry(srcFiles[i].getName());
                zos.putNextEntry(zipEntry);
                // read returns -1 at end of file, which ends the loop; each pass writes only the
                // first len bytes of buf.
                while ((len = inputStream.read(buf, 0, 1024)) > 0) {
                    zos.write(buf, 0, len);
                }
                inputStream.close();
                // Cleared so the finally block does not close an already closed stream.
                inputStream=null;
            }
            zos.flush();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (zos != null) {
                    try {
                        // putNextEntry closes the prior entry itself, so only the last entry may
                        // still be open here; close runs even if this throws.
                        zos.closeEntry();
                    } finally {
                        zos.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    /**
     * Returns true only when every read and write finishes without an IOException; dst is created
     * or overwritten.
     */
    public static boolean encryptFile(File src, File dst) {
        boolean ret=false;
        FileInputStream inputStream=null;
        FileOutputStream outputStream=null;
        try{
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dst);            
            byte[] buf = new byte[2048];
            // only the first chunk and the last partial chunk are XOR-masked, full chunks in between are copied as is
            int sLen = inputStream.read(buf);
            // For an empty source read returned -1, so this loop does not run and dst ends up
            // empty with a true result.
            for (int i = 0; i < sLen; i++) {
                // write(int) keeps only the low eight bits of the XOR result, so just the
                // constant's lowest byte changes the output.
                outputStream.write(buf[i] ^ 0x753951);
            }
            while (true) {
                sLen = inputStream.read(buf);
                // Any read shorter than 2048 ends copying, including -1 at end of file, where the
                // loop body is skipped. For a 4096-byte file bytes 0-2047 are masked, 2048-4095
                // are copied as is, and the next read gives -1 and stops.
                if (sLen < 2048) {
                    for (int i = 0; i < sLen; i++) {
                        outputStream.write(buf[i] ^ 0x753951);
                    }
                    break;
                } else {
                    outputStream.write(buf, 0, sLen);
                }
            }
            outputStream.flush();            
            ret=true;
        }catch(IOException e){
            e.printStackTrace();
            Log.e("ZipHelper", "encryption file failed..err: " + e.getMessage());
        }finally{
            try{
                if(inputStream!=null){
                    inputStream.close();                    
                }
                if(outputStream!=null){
                    outputStream.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return ret;
    }
}
