/*
 * Steps the picker's value by one, up or down according to increment, then reposts itself after
 * repeatDelay, so it repeats until removed from the queue.
 */
package blocker.ks.cm.antivirus.ui.numberpicker;

final class AutoRepeatTask implements Runnable {
    boolean increment;
    private KNumberPicker picker;

    AutoRepeatTask(KNumberPicker picker) {
        this.picker = picker;
    }
    public void run () {
        picker.changeValueByOne(increment);
        picker.postDelayed(this, picker.repeatDelay);
    }
}
