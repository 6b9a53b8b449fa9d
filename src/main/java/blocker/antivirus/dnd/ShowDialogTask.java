/*
 * Runs on NightModeNotifier's handler: shows a float window with the captured type, title and
 * formatted message, then starts DndNotifier's special mode.
 */
package blocker.antivirus.dnd;

import blocker.ks.cm.antivirus.dnd.notify.DndNotifier;
import blocker.antivirus.dnd.ui.FloatWindowLauncher;

final class ShowDialogTask implements Runnable {

    private NightModeNotifier outer;
    private int type;
    private String title;
    private String message;

    ShowDialogTask(NightModeNotifier outer, int type, String title, String message) {
        this.outer = outer;
        this.type = type;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        FloatWindowLauncher launcher = new FloatWindowLauncher(outer.handler);
        int code = type;
        String msg = message;
        launcher.showWindow(code, title, msg);
        // Reads outer.mode when it runs, not when it was posted, so a later exit event changes the
        // value passed.
        DndNotifier.startSpecialMode(outer.mode);
    }
}
