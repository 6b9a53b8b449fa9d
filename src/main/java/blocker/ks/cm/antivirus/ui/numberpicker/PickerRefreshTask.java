package blocker.ks.cm.antivirus.ui.numberpicker;

/**
 * Posted to the picker's queue; each run calls access$1600 on it.
 */
final class PickerRefreshTask implements Runnable {
    private KNumberPicker picker;

    PickerRefreshTask(KNumberPicker picker) {
        this.picker = picker;
    }
    public void run () {
        KNumberPicker.access$1600(picker);
    }
}
