package blocker.antivirus.antiharass.ui;

/**
 * Posted by initSmsAndContactData to reload the guide cards on the main thread.
 */
final class AntiharassActivity$1 implements Runnable {
    private AntiharassActivity activity;

    AntiharassActivity$1(AntiharassActivity antiharassActivity) {
        this.activity = antiharassActivity;
    }

    @Override
    public final void run() {
        this.activity.antiharassGuide.reload();
    }
}
