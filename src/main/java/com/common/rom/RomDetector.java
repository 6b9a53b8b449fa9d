package com.common.rom;

/**
 * Tells whether the ROM is one of those with their own permission manager (the set that
 * PermissionChecker checks by ROM): there a window over other apps is taken down before a page
 * of this app opens.
 */
public final class RomDetector {

    public static boolean isSpecialRom() {
        float flymeVersion = FlymeCheck.getFlymeVersion();
        return MiuiCheck.isMiui()
                || EmuiCheck.isEmui23() || EmuiCheck.isEmui30Or31() || EmuiCheck.isEmui4Or5()
                || (flymeVersion != -1.0F && flymeVersion >= 45.0F)
                || OppoCheck.isColorOsV2() || OppoCheck.isColorOsV21OrV3();
    }
}
