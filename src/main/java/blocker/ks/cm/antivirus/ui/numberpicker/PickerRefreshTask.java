package blocker.ks.cm.antivirus.ui.numberpicker;

/**
 * Posted to the picker's queue; each run applies the typed text.
 */
final class PickerRefreshTask implements Runnable {
    private KNumberPicker picker;

    PickerRefreshTask(KNumberPicker picker) {
        this.picker = picker;
    }
    public void run () {
        picker.validateInputText();
    }
}
