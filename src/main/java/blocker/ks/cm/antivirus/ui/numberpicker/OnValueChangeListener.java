package blocker.ks.cm.antivirus.ui.numberpicker;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface OnValueChangeListener {
    /**
     * Called when the picker's value has changed.
     */
    void onValueChanged(int index);
}
