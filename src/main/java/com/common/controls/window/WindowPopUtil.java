/*
 * Static helpers for the dialog windows: one loads an installed app's icon from the package
 * manager for the image views above. Another reports whether a debug log file sits at the root of
 * mounted external storage, through a private path lookup that returns null when storage is not
 * mounted.
 */
package com.common.controls.window;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * dialog工具
 */
public final class WindowPopUtil {

    /**
     * 获取sdcard路径，未挂载时返回null
     */
    private static String getSdcardPath() {
        String path = null;
        String state = "";
        try {
            // If reading the state throws, it stays empty, so the mount check fails and null is
            // returned.
            state = Environment.getExternalStorageState();
        } catch (Exception ignore) {
        }
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            Log.e("WindowPopUtil", "====没有sdcard读写权限");
        }
        return path;
    }

    /**
     * 判断是否存在调试Log文件
     */
    public static boolean hasDebugLogFile() {
        boolean exist;
        String sdcardpath = getSdcardPath();
        if (sdcardpath == null) {
            exist = false;
        } else {
            // The file is looked for directly in the storage root; when storage is not mounted the
            // answer is false without touching the file system.
            String logPath = sdcardpath + "/cmslog_debug.txt";
            File logFile = new File(logPath);
            exist = logFile.exists();
        }
        return exist;
    }

    /**
     * 获取应用图标
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable drawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Flag 0 requests no extra metadata; an unknown package throws, is logged, and null is
            // returned.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            drawable = appInfo.loadIcon(pm);   //图标
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }
}
