// Stands in for the ROM helper blocker.com.device.rom.flyme.FlymeCheck: the Flyme version on the scale of the project's
// com.common.rom.FlymeCheck (4.5 -> 45, -1 when not Flyme), and the Flyme permission Intent.
package blocker.com.device.rom.flyme;

import android.content.Context;
import android.content.Intent;

import blocker.com.flyme.permission.settings.FlymePermissionIntent;

public final class FlymeCheck {
    public static int getVersion() {
        return (int) com.common.rom.FlymeCheck.getFlymeVersion();
    }

    public static Intent getPermissionIntent(Context context) {
        return FlymePermissionIntent.create(context);
    }
}
