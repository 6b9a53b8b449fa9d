/*
 * Reads system information: kernel and build details as a fixed four-slot array, and arbitrary
 * system properties through reflection on android.os.SystemProperties. On any failure, the
 * caller's default is returned.
 */
package com.common.device;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public final class SystemProps {

    public static String[] getKernelInfo() {
        // The slots are kernel version, Android release, model and display ID; the literal "null"
        // marks a slot that could not be filled.
        String[] strInfos = {"null", "null", "null", "null"};

        BufferedReader reader = null;

        try {
            FileReader fileReader = new FileReader("/proc/version");
            reader = new BufferedReader(fileReader, 8192);
            String line = reader.readLine();
            String[] parts = line.split("\\s+");
            if (parts.length > 2) {
                // The first line reads like "Linux version 4.x ...", so the third token is the
                // kernel version.
                strInfos[0] = parts[2];
            }
            reader.close();
        } catch (IOException ex) {
            ;
        }

        try {
            strInfos[1] = Build.VERSION.RELEASE;
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        }

        strInfos[2] = Build.MODEL;
        strInfos[3] = Build.DISPLAY;

        return strInfos;
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String)(get.invoke(null, key, defaultValue));
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }
}
