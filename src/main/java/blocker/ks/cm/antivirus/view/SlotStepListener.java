/*
 * Marker interface SlotStepper implements; it declares no methods.
 */
package blocker.ks.cm.antivirus.view;

public interface SlotStepListener {
}
