/*
 * Turns the Flyme display id in Build.DISPLAY into a number: the major version gives the tens, the
 * minor version the units, and a third part adds a fraction. A result of -1 means the id is not
 * Flyme or could not be parsed.
 */
package com.common.rom;

import android.os.Build;
import android.text.TextUtils;

public final class FlymeCheck {
    public static float getFlymeVersion() {
        String displayId = Build.DISPLAY;
        float version = -1;
        if (!TextUtils.isEmpty(displayId) && displayId.toLowerCase().contains("flyme")) {
            displayId = displayId.replace(" ", "");
            try {
                String[] split = displayId.toLowerCase().split("\\.");
                if (2 <= split.length) {
                    String pre = split[0].substring(split[0].length() - 1);
                    // Uses only the last character before the first dot and the first character
                    // after it. Examples: "Flyme 4.5" becomes "flyme4.5", giving 4*10+5 = 45;
                    // "Flyme 6.1.2" gives 61 + 0.2 = 61.2. A non-numeric segment throws, and
                    // version keeps -1 because it is assigned only after the whole expression
                    // evaluates.
                    version = Integer.parseInt(pre) * 10 + Integer.parseInt(split[1].substring(0, 1)) + (split.length > 2 ? Float.parseFloat(splitToDot(split[2])) : 0f);
                }
            } catch (Exception e) {
                // Parse and index failures are only logged, and -1 is returned.
                e.printStackTrace();
            }
        }
        return version;
    }

    private static String splitToDot(String number) {
        return "0." + number;
    }
}
