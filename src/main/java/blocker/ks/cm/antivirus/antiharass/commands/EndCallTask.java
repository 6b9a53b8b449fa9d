/*
 * Runs the shell fallback on the executor's thread and ignores its result; the listener passed to
 * the constructor is not kept.
 */
package blocker.ks.cm.antivirus.antiharass.commands;

final class EndCallTask implements Runnable {
    EndCallTask(CallEndListener callEndListener) {
    }

    @Override
    public final void run() {
        CallEndController.endCallViaShell();
    }
}
