/*
 * Moves notification text building off the handler's thread by starting a new GroupTextTask thread
 * on each run.
 */
package blocker.antivirus.dnd;

final class RefreshTask implements Runnable {

    final NightModeNotifier outer;

    RefreshTask(NightModeNotifier outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        new Thread(new GroupTextTask(this)).start();
    }
}
