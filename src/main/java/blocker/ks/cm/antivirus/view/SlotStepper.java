/*
 * One SlotView step: with animation off, it snaps the current value to the displayed one and
 * recomputes the remaining delta, then redraws.
 */
package blocker.ks.cm.antivirus.view;

final class SlotStepper implements SlotStepListener {
  private SlotView slot;

  SlotStepper(SlotView slot, byte b) {
    this(slot);
  }

  private SlotStepper(SlotView slot) {
    this.slot = slot;
  }

  public final void step() {
    if (!slot.animateEnabled) {
    	slot.currentValue = slot.displayValue;
    	slot.valueDelta = Long.valueOf(slot.targetValue) - Long.valueOf(slot.currentValue);
    }
    slot.scheduleInvalidate();
  }
}
