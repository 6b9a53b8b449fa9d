/*
 * Classifies the EMUI release by case-insensitive prefix matches on ro.build.version.emui, which
 * is read once when the class loads, with UNKNOWN as the default. The prefixes overlap, so one
 * build can satisfy more than one check.
 */
package com.common.rom;

import com.common.device.StringUtil;
import com.common.device.SystemProps;

public final class EmuiCheck {
    private static final String emuiVersion = SystemProps.getSystemProperty("ro.build.version.emui", "UNKNOWN");

    /** EmotionUI 3.0 或 3.1 */
    public static boolean isEmui30Or31() {
        return StringUtil.startsWithIgnoreCase(emuiVersion, "EmotionUI_3.0")
            || StringUtil.startsWithIgnoreCase(emuiVersion, "EmotionUI_3.1");
    }

    public static boolean isEmui23() {
        return StringUtil.startsWithIgnoreCase(emuiVersion, "EmotionUI_2.3");
    }

    public static boolean isEmui3() {
        // The prefix "EmotionUI_3" also covers 3.0 and 3.1, so this holds whenever isEmui30Or31
        // does.
        return StringUtil.startsWithIgnoreCase(emuiVersion, "EmotionUI_3");
    }

    public static boolean isEmui4Or5() {
        return (StringUtil.startsWithIgnoreCase(emuiVersion, "EmotionUI_4")
                || StringUtil.startsWithIgnoreCase(emuiVersion, "EmotionUI_5"));
    }

}
