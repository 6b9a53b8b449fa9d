/*
 * Decides whether the device counts as low-end, caching partial answers in static fields so most
 * of the work runs once per process. isLowEndDevice combines a screen-area test with a RAM test.
 * The RAM test first asks ActivityManager's isLowRamDeviceStatic through reflection and, unless
 * that answers true, falls back to the MemTotal line of /proc/meminfo.
 */
package blocker.ks.cm.antivirus.security;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StrictMode;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Detects low-end devices from the RAM size and the screen area.

public final class DeviceMemory {
    /**
     * Stays null when the reflective lookup or call throws, and a missing method counts the same
     * way.
     */
    private static Boolean lowRamStatic; 
    /**
     * Cached RAM verdict, so isLowRamStatic runs only on the first isLowEndDevice call.
     */
    private static Boolean lowRamResult;    
    private static Boolean smallScreen;

    /**
     * Cached MemTotal in kB. Zero means unread or unusable, so a failed read is tried again on the
     * next call.
     */
    private static int totalMemKb;
    private static int readTotalMemKb() {
        if (totalMemKb != 0) {
            return totalMemKb;
        } else {
            StrictMode.ThreadPolicy savedPolicy = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                // Reading /proc counts as disk I/O under StrictMode. The policy is relaxed here
                // and restored in the finally block, so a main-thread caller triggers no
                // violation.
                savedPolicy = StrictMode.allowThreadDiskReads();
            }
            try {
                // Matches a line such as "MemTotal:  2048000 kB" and captures the number.
                Pattern pat = Pattern.compile("^MemTotal:\\s+([0-9]+) kB$");
                FileReader fr = new FileReader("/proc/meminfo");
                try {
                    BufferedReader bfr = new BufferedReader(fr);
                    try {
                        String line;
                        while ((line=bfr.readLine()) != null) {
                            Matcher m = pat.matcher(line);
                            if (m.find()) {
                                String totalMemStr = m.group(1);
                                int memTotal = Integer.parseInt(totalMemStr);
                                // A value of 1024 kB or less ends the scan, and the method returns
                                // 0 without caching it.
                                if(memTotal > 1024){
                                    totalMemKb = memTotal;
                                    return memTotal;
                                }
                                break;
                            }
                        }
                    } finally {
                        bfr.close();
                    }
                } finally {
                    fr.close();
                }
                return 0;
            } catch (Exception ex) {
            } finally {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                    if (savedPolicy != null) {
                        StrictMode.setThreadPolicy(savedPolicy);
                    }
                }
            }
            // Reached after any parse or I/O exception; 0 tells callers the size is unknown.
            return 0;
        }
    }

    private static boolean isLowRamStatic() {
        if (lowRamStatic == null) {
            try {
                Method isLowRamDevice = ActivityManager.class.getDeclaredMethod(
                        "isLowRamDeviceStatic");
                if (isLowRamDevice == null) {
                    lowRamStatic = true;
                } else {
                    Object value = isLowRamDevice.invoke(null);
                    // A null return from the call is treated as low-RAM.
                    lowRamStatic = (value == null || (Boolean) value);
                }
            } catch (IllegalArgumentException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        if (lowRamStatic != null && lowRamStatic == true) {
            return true;
        }
        int mem = readTotalMemKb();
        Boolean low = (mem > 0 && mem / 1024 <= 1024 ? true : false);
        // Fallback threshold below 512 MB: 400000 kB / 1024 = 390 returns true, while an unknown
        // size of 0 never counts as low.
        if (mem > 0 && mem / 1024 < 512) {
            return true;
        }
        return false;
    }

    public static boolean isLowEndDevice(Context ctx) {
        if (smallScreen == null) {
            boolean isSmallScreen = false;
            if (ctx != null) {
                WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    Display display = wm.getDefaultDisplay();
                    if (display != null) {
                        int width = display.getWidth();
                        // Screens with fewer pixels than 480×800 = 384000 count as small, so
                        // 320×480 = 153600 does. A zero area, or a null context, service or
                        // display, counts as not small, and that false is cached for the rest of
                        // the process.
                        long area = width * display.getHeight();
                        if (area > 0 && area < 480 * 800) {
                            isSmallScreen = true;
                        }
                    }
                }
            }
            smallScreen = isSmallScreen;
        }
        if (lowRamResult == null) {
            lowRamResult = isLowRamStatic();
        }

        // Either test alone marks the device as low-end.
        return lowRamResult || smallScreen;
    }
}
