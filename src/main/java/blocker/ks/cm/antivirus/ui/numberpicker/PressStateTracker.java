/*
 * Drives the pressed highlight of the picker's two step buttons by posting itself on the picker's
 * message queue. Each start call first resets any pending run. It then records a mode in state (1
 * for a long press, 2 for a click) and a button in buttonCode (1 for bottom, 2 for top). Finally
 * it schedules run, which sets the picker's pressed flag and invalidates only that button's strip.
 */
package blocker.ks.cm.antivirus.ui.numberpicker;

import android.view.ViewConfiguration;

final class PressStateTracker implements Runnable {
    private KNumberPicker picker;
    private int state;
    private int buttonCode;

    PressStateTracker(KNumberPicker picker) {
        this.picker = picker;
    }
    /**
     * Removes any queued run and clears both pressed flags, redrawing the bottom strip when its
     * flag was set.
     */
    public void reset() {
        state = 0;
        buttonCode = 0;
        picker.removeCallbacks(this);

        // clear the flag inside the button.
        if (picker.bottomButtonPressed) {
            picker.bottomButtonPressed = false;
            picker.invalidate(
                    0,
                    picker.bottomButtonTop,
                    picker.getRight(),
                    picker.getBottom());
        }
        picker.topButtonPressed = false;
        if (picker.topButtonPressed) {
            picker.invalidate(0, 0, picker.getRight(), picker.topButtonBottom);
        }
    }

    /**
     * The highlight appears only after the system tap timeout, so a quick tap does not light the
     * button through this path.
     */
    public void startLongPress(int buttonCode) {
        reset();
        state = 1;
        this.buttonCode = buttonCode;
        picker.postDelayed(this, ViewConfiguration.getTapTimeout());
    }

    /**
     * A click posts at once. The first run sets the flag and reposts after the pressed-state
     * duration, and the second run clears it, which gives a brief flash.
     */
    public void startClick(int buttonCode) {
        reset();
        state = 2;
        this.buttonCode = buttonCode;
        picker.post(this);
    }

    public void run() {
        switch (state) {
            case 1:
                switch (buttonCode) {
                    case 1:
                        // set the flag inside the button.
                        picker.bottomButtonPressed = true;
                        picker.invalidate(
                                0,
                                picker.bottomButtonTop,
                                picker.getRight(),
                                picker.getBottom());
                        break;
                    case 2:
                        picker.topButtonPressed = true;
                        picker.invalidate(0, 0, picker.getRight(), picker.topButtonBottom);
                        break;
                }
                break;
            case 2:
                switch (buttonCode) {
                    case 1: {
                        // The repost happens only when the flag is being turned on, so the
                        // sequence stops after one on-off cycle.
                        if (!picker.bottomButtonPressed) {
                            picker.postDelayed(this, ViewConfiguration.getPressedStateDuration());
                        }
                        picker.bottomButtonPressed = !picker.bottomButtonPressed;
                        picker.invalidate(
                                0,
                                picker.bottomButtonTop,
                                picker.getRight(),
                                picker.getBottom());
                        break;
                    }
                    case 2: {
                        if (!picker.topButtonPressed) {
                            picker.postDelayed(this, ViewConfiguration.getPressedStateDuration());
                        }
                        picker.topButtonPressed = !picker.topButtonPressed;
                        picker.invalidate(0, 0, picker.getRight(), picker.topButtonBottom);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }
}
