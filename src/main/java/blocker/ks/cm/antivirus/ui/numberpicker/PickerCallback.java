/*
 * Marker interface with no methods; it declares only a type.
 */
package blocker.ks.cm.antivirus.ui.numberpicker;

public interface PickerCallback {
}
