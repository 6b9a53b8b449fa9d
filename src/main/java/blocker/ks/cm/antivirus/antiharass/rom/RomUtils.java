package blocker.ks.cm.antivirus.antiharass.rom;

import com.common.rom.EmuiCheck;
import com.common.rom.GioneeCheck;
import com.common.rom.MiuiCheck;
import com.common.rom.OppoCheck;

/**
 * Whether the system is a vendor ROM with its own permission manager.
 */
public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isCustomRom() {
        return MiuiCheck.isMiui() || OppoCheck.isOppo() || GioneeCheck.isGionee()
                || EmuiCheck.isEmui23() || EmuiCheck.isEmui3() || EmuiCheck.isEmui30Or31()
                || EmuiCheck.isEmui4Or5();
    }
}
