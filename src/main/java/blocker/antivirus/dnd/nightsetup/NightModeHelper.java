/*
 * Holds a static pending flag and starts the night-mode change flow. startWithFlag always clears
 * pending, then, only on Vivo, hands the host's default dispatch two statistic Runnables built
 * from its argument. The argument never sets pending; only setPending changes it.
 */
package blocker.antivirus.dnd.nightsetup;

import android.content.Context;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import com.common.rom.VivoCheck;

public final class NightModeHelper {

    private static boolean pending = false;

    public static void start(Context context) {
        startWithFlag(context, false);
    }

    public static void startWithFlag(Context context, boolean pendingFlag) {
        pending = false;
        if (VivoCheck.isVivoOs3Or26()) {
            AntiharassHostApi.dispatchDefault(context, new ModeChangeLogTask(pendingFlag), new ModeChangeLogTaskAlt(pendingFlag));
        }
    }

    public static void setPending(boolean pendingFlag) {
        pending = pendingFlag;
    }

    public static boolean getPending() {
        return pending;
    }
}
