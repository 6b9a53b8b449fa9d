// Stands in for the ROM helper blocker.com.device.rom.meizu.MeizuVersion: the Flyme version from the project's
// com.common.rom.FlymeCheck (4.5 -> 45, -1 when not Flyme).
package blocker.com.device.rom.meizu;

public final class MeizuVersion {
    public static int getVersion() {
        return (int) com.common.rom.FlymeCheck.getFlymeVersion();
    }
}
