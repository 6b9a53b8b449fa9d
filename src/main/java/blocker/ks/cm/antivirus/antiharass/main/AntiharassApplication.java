package blocker.ks.cm.antivirus.antiharass.main;

import android.app.Application;
import android.content.Context;

/**
 * The plug-in's Application. The providers read {@link #getContext()} before onCreate, so the
 * context is kept in attachBaseContext. onCreate makes the start-up calls that nothing else makes.
 */
public class AntiharassApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessRole.detectProcess(getProcessName());
        AntiharassSettings.init();
    }

    /** Host command 7217274: the host's :DefendService process exits. */
    public static void onDefendExit() {
    }
}
