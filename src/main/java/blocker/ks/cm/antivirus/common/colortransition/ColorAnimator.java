/*
 * Animates two RGB colors, A and B, from one numbered mode's color pair to another's and reports
 * each intermediate pair to a ColorListener. The constructor loads the mode pairs from color
 * resources, or fixed fallbacks when there are no resources, and starts at mode one. setMode jumps
 * straight to a mode's pair. startAnimation computes per-channel steps and runs a java.util.Timer
 * that moves the current colors toward the target every interval, then snaps to it and stops.
 * Shared state is guarded by the instance lock, which the timer task also takes.
 */
package blocker.ks.cm.antivirus.common.colortransition;

import android.content.Context;

import com.cms.plugin.antiharass.R;

import java.util.Timer;
import java.util.TimerTask;

public final class ColorAnimator {
    /**
     * Current color A as red, green and blue values in 0..255. setMode and the timer write into
     * this array in place; the field itself is final.
     */
    final int[] mColorA;
    final int[] mColorB;
    /**
     * Points at one of the mode arrays rather than a copy. Code only reads through it, so the mode
     * colors stay intact while mColorA moves.
     */
    int[] mTargetA;
    int[] mTargetB;
    /**
     * Set by startAnimation while an animation is scheduled; stopTimer cancels it and clears it
     * back to null.
     */
    private Timer mTimer;
    /**
     * Mode whose colors are current or being animated to, 1..7 after a change. resetMode stores 0
     * here so that no mode counts as current.
     */
    private int mMode;
    /**
     * Number of ticks run in the current animation, compared with mSpeed's step limit.
     */
    int mStep;
    private ColorListener mListener;
    private final Context mContext;
    /**
     * Color pairs per mode as RGB triples, filled once in the constructor.
     */
    private int[] modeOneA;
    private int[] modeOneB;
    private int[] modeTwoA;
    private int[] modeTwoB;
    private int[] modeThreeA;
    private int[] modeThreeB;
    private int[] modeFourA;
    private int[] modeFourB;
    private int[] modeFiveA;
    private int[] modeFiveB;
    private int[] modeSixA;
    private int[] modeSixB;
    private int[] modeSevenA;
    private int[] modeSevenB;
    /**
     * Read by getArgbPair for modes 6 and 7 instead of the modeSix and modeSeven pairs that
     * setMode and startAnimation use.
     */
    private int[] altModeSixA;
    private int[] altModeSixB;
    private int[] altModeSevenA;
    private int[] altModeSevenB;
    /**
     * Read only by getArgbPair, for mode 8, a value that setMode and startAnimation reject.
     */
    private int[] modeEightA;
    private int[] modeEightB;
    /**
     * Signed per-tick change for each channel of A and B, set by startAnimation; a negative value
     * steps that channel down.
     */
    int deltaAR;
    int deltaBR;
    int deltaAG;
    int deltaBG;
    int deltaAB;
    int deltaBB;
    /**
     * Read on every tick, so changing it mid-animation changes the step limit, but not the timer
     * period already scheduled.
     */
    AnimationSpeed mSpeed;

    /**
     * A null context, or one without resources, gets fixed fallback pairs for modes one to five;
     * modes six and seven keep their zero-filled arrays.
     */
    public ColorAnimator(Context context) {
        super();
        this.mColorA = new int[]{106, 192, 79};
        this.mColorB = new int[]{106, 192, 79};
        this.mTargetA = null;
        this.mTargetB = null;
        this.mTimer = null;
        this.mMode = 1;
        this.mStep = 0;
        this.mListener = null;
        this.modeOneA = new int[3];
        this.modeOneB = new int[3];
        this.modeTwoA = new int[3];
        this.modeTwoB = new int[3];
        this.modeThreeA = new int[3];
        this.modeThreeB = new int[3];
        this.modeFourA = new int[3];
        this.modeFourB = new int[3];
        this.modeFiveA = new int[3];
        this.modeFiveB = new int[3];
        this.modeSixA = new int[3];
        this.modeSixB = new int[3];
        this.modeSevenA = new int[3];
        this.modeSevenB = new int[3];
        this.altModeSixA = new int[3];
        this.altModeSixB = new int[3];
        this.altModeSevenA = new int[3];
        this.altModeSevenB = new int[3];
        this.modeEightA = new int[3];
        this.modeEightB = new int[3];
        this.deltaAR = 0;
        this.deltaBR = 0;
        this.deltaAG = 0;
        this.deltaBG = 0;
        this.deltaAB = 0;
        this.deltaBB = 0;
        this.mContext = context;
        if (this.mContext != null && this.mContext.getResources() != null) {
            // Samsung devices use different color resources for modes one to three; modes four to
            // seven read the same resources in both branches.
            if (blocker.com.alterel.security.log.DeviceInfo.isSamsung()) {
                this.modeOneA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.cg));
                this.modeOneB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.ci));
                this.modeTwoA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.cb));
                this.modeTwoB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.cd));
                this.modeThreeA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c0));
                this.modeThreeB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c2));
                this.modeFourA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c3));
                this.modeFourB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c4));
                this.modeFiveA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c5));
                this.modeFiveB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c6));
                this.modeSixA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c9));
                this.modeSixB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c_));
                this.modeSevenA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c7));
                this.modeSevenB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c8));
            } else {
                this.modeOneA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.cf));
                this.modeOneB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.ch));
                this.modeTwoA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.ca));
                this.modeTwoB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.cc));
                this.modeThreeA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.bz));
                this.modeThreeB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c1));
                this.modeFourA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c3));
                this.modeFourB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c4));
                this.modeFiveA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c5));
                this.modeFiveB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c6));
                this.modeSixA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c9));
                this.modeSixB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c_));
                this.modeSevenA = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c7));
                this.modeSevenB = ColorAnimator.toRgb(this.mContext.getResources().getColor(R.color.c8));
            }
        } else {
            this.modeOneA = new int[]{106, 192, 79};
            this.modeOneB = new int[]{106, 192, 79};
            this.modeTwoA = new int[]{255, 150, 10};
            this.modeTwoB = new int[]{255, 150, 10};
            this.modeThreeA = new int[]{190, 55, 55};
            this.modeThreeB = new int[]{190, 55, 55};
            this.modeFourA = new int[]{42, 116, 214};
            this.modeFourB = new int[]{7, 46, 122};
            this.modeFiveA = new int[]{137, 194, 61};
            this.modeFiveB = new int[]{103, 158, 27};
        }
        // The mode is fixed at 1 here, so only the first branch runs and the starting colors are
        // mode one's pair. Copying, not sharing, keeps mode one's arrays unchanged as the current
        // colors later move.
        this.mMode = 1;
        if (this.mMode == 1) {
            ColorAnimator.copyColors(this.mColorA, this.modeOneA);
            ColorAnimator.copyColors(this.mColorB, this.modeOneB);
        } else if (this.mMode == 2) {
            ColorAnimator.copyColors(this.mColorA, this.modeTwoA);
            ColorAnimator.copyColors(this.mColorB, this.modeTwoB);
        } else if (this.mMode == 3) {
            ColorAnimator.copyColors(this.mColorA, this.modeThreeA);
            ColorAnimator.copyColors(this.mColorB, this.modeThreeB);
        } else if (this.mMode == 4) {
            ColorAnimator.copyColors(this.mColorA, this.modeFourA);
            ColorAnimator.copyColors(this.mColorB, this.modeFourB);
        } else if (this.mMode == 5) {
            ColorAnimator.copyColors(this.mColorA, this.modeFiveA);
            ColorAnimator.copyColors(this.mColorB, this.modeFiveB);
        } else if (this.mMode == 6) {
            ColorAnimator.copyColors(this.mColorA, this.modeSixA);
            ColorAnimator.copyColors(this.mColorB, this.modeSixB);
        } else if (this.mMode == 7) {
            ColorAnimator.copyColors(this.mColorA, this.modeSevenA);
            ColorAnimator.copyColors(this.mColorB, this.modeSevenB);
        }
        // Normal means 20 ticks of 50 ms each, about one second per animation.
        this.mSpeed = AnimationSpeed.Normal;
    }

    /**
     * A null listener is allowed; notifyListener then computes the colors and reports nothing.
     */
    public final void setListener(ColorListener colorListener) {
        this.mListener = colorListener;
    }

    /**
     * Drops alpha and splits out the channels; for example, 0xFF6AC04F gives {106, 192, 79}.
     */
    private static int[] toRgb(int argb) {
        return new int[]{argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF};
    }

    /**
     * Jumps to a mode's pair without animating and notifies once. It ignores 0, values above 7,
     * and the current mode.
     */
    public final synchronized void setMode(int mode) {
        if (mode == this.mMode) {
            return;
        }
        if (mode > 7) {
            return;
        }
        if (mode <= 0) {
            return;
        }
        // The mode is recorded before the colors change, so a repeat call with the same value
        // returns at the first check.
        this.mMode = mode;
        switch (this.mMode) {
            case 1: {
                this.mTargetA = this.modeOneA;
                this.mTargetB = this.modeOneB;
                break;
            }
            case 2: {
                this.mTargetA = this.modeTwoA;
                this.mTargetB = this.modeTwoB;
                break;
            }
            case 3: {
                this.mTargetA = this.modeThreeA;
                this.mTargetB = this.modeThreeB;
                break;
            }
            case 4: {
                this.mTargetA = this.modeFourA;
                this.mTargetB = this.modeFourB;
                break;
            }
            case 5: {
                this.mTargetA = this.modeFiveA;
                this.mTargetB = this.modeFiveB;
                break;
            }
            case 6: {
                this.mTargetA = this.modeSixA;
                this.mTargetB = this.modeSixB;
                break;
            }
            case 7: {
                this.mTargetA = this.modeSevenA;
                this.mTargetB = this.modeSevenB;
                break;
            }
        }
        if (this.mTargetA != null && this.mTargetB != null) {
            this.mColorA[0] = this.mTargetA[0];
            this.mColorA[1] = this.mTargetA[1];
            this.mColorA[2] = this.mTargetA[2];
            this.mColorB[0] = this.mTargetB[0];
            this.mColorB[1] = this.mTargetB[1];
            this.mColorB[2] = this.mTargetB[2];
            this.notifyListener();
        }
    }

    /**
     * Copies exactly three entries; if either array is null, nothing is copied.
     */
    private static void copyColors(int[] target, int[] src) {
        if (target == null || src == null) {
            return;
        }
        System.arraycopy(src, 0, target, 0, 3);
    }
    
    /**
     * Starts a timed transition to the given mode's pair. The same checks as in setMode return
     * early, leaving any running animation untouched.
     */
    public final void startAnimation(int wallpaperId) {
        synchronized (this) {
            if (wallpaperId == this.mMode) {
                return;
            }
            if (wallpaperId > 7) {
                return;
            }
            if (wallpaperId <= 0) {
                return;
            }

            // Cleared first so that, if no case matched, the null check below returns before any
            // state changes.
            this.mTargetA = null;
            this.mTargetB = null;
            switch (wallpaperId) {
                case 1: {
                    this.mTargetA = this.modeOneA;
                    this.mTargetB = this.modeOneB;
                    break;
                }
                case 2: {
                    this.mTargetA = this.modeTwoA;
                    this.mTargetB = this.modeTwoB;
                    break;
                }
                case 3: {
                    this.mTargetA = this.modeThreeA;
                    this.mTargetB = this.modeThreeB;
                    break;
                }
                case 4: {
                    this.mTargetA = this.modeFourA;
                    this.mTargetB = this.modeFourB;
                    break;
                }
                case 5: {
                    this.mTargetA = this.modeFiveA;
                    this.mTargetB = this.modeFiveB;
                    break;
                }
                case 6: {
                    this.mTargetA = this.modeSixA;
                    this.mTargetB = this.modeSixB;
                    break;
                }
                case 7: {
                    this.mTargetA = this.modeSevenA;
                    this.mTargetB = this.modeSevenB;
                    break;
                }
            }
            if (this.mTargetA == null || this.mTargetB == null) {
                return;
            }
            // The new mode is recorded at once, so a request for the same mode during the
            // animation is ignored.
            this.mStep = 0;
            this.mMode = wallpaperId;
            // Per-tick deltas always use 20 steps, independent of the speed's step count
            this.deltaAR = (this.mTargetA[0] - this.mColorA[0]) / 20;
            // With the fallback pairs, moving A from {106, 192, 79} to {255, 150, 10} gives deltas
            // 149/20 = 7, -42/20 = -2 and -69/20 = -3, because integer division truncates toward
            // zero. A gap under 20 gives 0: a rising channel then jumps to its target on the first
            // tick, and a falling one waits for the final snap.
            this.deltaAG = (this.mTargetA[1] - this.mColorA[1]) / 20;
            this.deltaAB = (this.mTargetA[2] - this.mColorA[2]) / 20;

            this.deltaBR = (this.mTargetB[0] - this.mColorB[0]) / 20;
            this.deltaBG = (this.mTargetB[1] - this.mColorB[1]) / 20;
            this.deltaBB = (this.mTargetB[2] - this.mColorB[2]) / 20;
            // Any earlier animation is cancelled before the new timer starts, so the old timer
            // schedules no further ticks.
            stopTimer();
            this.mTimer = new Timer();
            // The task runs on the Timer's own background thread, with no initial delay, and
            // repeats every mSpeed interval, so the listener is called off the main thread. It
            // takes the instance lock so each tick stays consistent with setMode and
            // startAnimation.
            this.mTimer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    synchronized (ColorAnimator.this) {
                        ColorAnimator.this.mStep++;
                        // Ticks past the step limit snap both colors to the target and stop. With
                        // Normal, ticks 1 to 20 move the colors and tick 21, 1000 ms after the
                        // first, finishes. Slow runs 30 moving ticks although the deltas assume
                        // 20, so the clamps below hold channels at their target until tick 31.
                        if (ColorAnimator.this.mStep > mSpeed.getStep()) {
                            if (ColorAnimator.this.mTargetA != null && ColorAnimator.this.mTargetB != null) {
                                ColorAnimator.this.mColorA[0] = ColorAnimator.this.mTargetA[0];
                                ColorAnimator.this.mColorA[1] = ColorAnimator.this.mTargetA[1];
                                ColorAnimator.this.mColorA[2] = ColorAnimator.this.mTargetA[2];
                                ColorAnimator.this.mColorB[0] = ColorAnimator.this.mTargetB[0];
                                ColorAnimator.this.mColorB[1] = ColorAnimator.this.mTargetB[1];
                                ColorAnimator.this.mColorB[2] = ColorAnimator.this.mTargetB[2];
                                ColorAnimator.this.notifyListener();
                            }
                            ColorAnimator.this.stopTimer();
                        } else {
                            // Each channel adds its delta but never passes the target. A rising
                            // channel at 250 with delta 7 would reach 257, so it is set to 255
                            // instead; a falling channel is held at its target the same way.
                            ColorAnimator.this.mColorA[0] = ColorAnimator.this.deltaAR > 0 ? (ColorAnimator.this.mColorA[0] + ColorAnimator.this.deltaAR <= ColorAnimator.this.mTargetA[0] ? ColorAnimator.this.mColorA[0] + ColorAnimator.this.deltaAR
                                    : ColorAnimator.this.mTargetA[0])
                                    : (ColorAnimator.this.mColorA[0] + ColorAnimator.this.deltaAR >= ColorAnimator.this.mTargetA[0] ? ColorAnimator.this.mColorA[0] + ColorAnimator.this.deltaAR : ColorAnimator.this.mTargetA[0]);
                
                            ColorAnimator.this.mColorA[1] = ColorAnimator.this.deltaAG > 0 ? (ColorAnimator.this.mColorA[1] + ColorAnimator.this.deltaAG <= ColorAnimator.this.mTargetA[1] ? ColorAnimator.this.mColorA[1] + ColorAnimator.this.deltaAG
                                    : ColorAnimator.this.mTargetA[1])
                                    : (ColorAnimator.this.mColorA[1] + ColorAnimator.this.deltaAG >= ColorAnimator.this.mTargetA[1] ? ColorAnimator.this.mColorA[1] + ColorAnimator.this.deltaAG : ColorAnimator.this.mTargetA[1]);
                
                            ColorAnimator.this.mColorA[2] = ColorAnimator.this.deltaAB > 0 ? (ColorAnimator.this.mColorA[2] + ColorAnimator.this.deltaAB <= ColorAnimator.this.mTargetA[2] ? ColorAnimator.this.mColorA[2] + ColorAnimator.this.deltaAB
                                    : ColorAnimator.this.mTargetA[2])
                                    : (ColorAnimator.this.mColorA[2] + ColorAnimator.this.deltaAB >= ColorAnimator.this.mTargetA[2] ? ColorAnimator.this.mColorA[2] + ColorAnimator.this.deltaAB : ColorAnimator.this.mTargetA[2]);
                
                            ColorAnimator.this.mColorB[0] = ColorAnimator.this.deltaBR > 0 ? (ColorAnimator.this.mColorB[0] + ColorAnimator.this.deltaBR <= ColorAnimator.this.mTargetB[0] ? ColorAnimator.this.mColorB[0] + ColorAnimator.this.deltaBR
                                    : ColorAnimator.this.mTargetB[0])
                                    : (ColorAnimator.this.mColorB[0] + ColorAnimator.this.deltaBR >= ColorAnimator.this.mTargetB[0] ? ColorAnimator.this.mColorB[0] + ColorAnimator.this.deltaBR : ColorAnimator.this.mTargetB[0]);
                
                            ColorAnimator.this.mColorB[1] = ColorAnimator.this.deltaBG > 0 ? (ColorAnimator.this.mColorB[1] + ColorAnimator.this.deltaBG <= ColorAnimator.this.mTargetB[1] ? ColorAnimator.this.mColorB[1] + ColorAnimator.this.deltaBG
                                    : ColorAnimator.this.mTargetB[1])
                                    : (ColorAnimator.this.mColorB[1] + ColorAnimator.this.deltaBG >= ColorAnimator.this.mTargetB[1] ? ColorAnimator.this.mColorB[1] + ColorAnimator.this.deltaBG : ColorAnimator.this.mTargetB[1]);
                
                            ColorAnimator.this.mColorB[2] = ColorAnimator.this.deltaBB > 0 ? (ColorAnimator.this.mColorB[2] + ColorAnimator.this.deltaBB <= ColorAnimator.this.mTargetB[2] ? ColorAnimator.this.mColorB[2] + ColorAnimator.this.deltaBB
                                    : ColorAnimator.this.mTargetB[2])
                                    : (ColorAnimator.this.mColorB[2] + ColorAnimator.this.deltaBB >= ColorAnimator.this.mTargetB[2] ? ColorAnimator.this.mColorB[2] + ColorAnimator.this.deltaBB : ColorAnimator.this.mTargetB[2]);
                            // Called once after all six channels are updated, so the listener sees
                            // a consistent pair.
                            ColorAnimator.this.notifyListener();
                        }
                        return;
                    }
                }
            }, 0L, mSpeed.getInterval());
        }
    }

    /**
     * Also called from inside the timer task. Timer.cancel there lets the running tick finish and
     * prevents any further ticks.
     */
    void stopTimer() {
        if (this.mTimer != null) {
            this.mTimer.cancel();
            this.mTimer = null;
        }
    }

    public final void notifyListener() {
        // Packs a triple as opaque ARGB; for example, {106, 192, 79} becomes 0xFF6AC04F. Addition
        // acts like OR because every channel stays within 0..255.
        int ca = 0xFF000000 + (this.mColorA[0] << 16) + (this.mColorA[1] << 8) + this.mColorA[2];
        int cb = 0xFF000000 + (this.mColorB[0] << 16) + (this.mColorB[1] << 8) + this.mColorB[2];
        if (mListener != null) {
            this.mListener.onColorChanged(ca, cb);
        }
    }

    /**
     * Takes effect for the next startAnimation's period, and through the per-tick read, for any
     * running animation's step limit.
     */
    public final void setSpeed(AnimationSpeed mSpeed2) {
        this.mSpeed = mSpeed2;
    }

    /**
     * Returns a mode's pair as opaque ARGB without touching the current colors. Any value outside
     * 1..8 returns {0, 0}.
     */
    public final int[] getArgbPair(int mode) {
        int[] colors = new int[2];
        switch (mode) {
            case 1: {
                colors[0] = toArgb(this.modeOneA);
                colors[1] = toArgb(this.modeOneB);
                break;
            }
            case 2: {
                colors[0] = toArgb(this.modeTwoA);
                colors[1] = toArgb(this.modeTwoB);
                break;
            }
            case 3: {
                colors[0] = toArgb(this.modeThreeA);
                colors[1] = toArgb(this.modeThreeB);
                break;
            }
            case 4: {
                colors[0] = toArgb(this.modeFourA);
                colors[1] = toArgb(this.modeFourB);
                break;
            }
            case 5: {
                colors[0] = toArgb(this.modeFiveA);
                colors[1] = toArgb(this.modeFiveB);
                break;
            }
            case 6: {
                colors[0] = toArgb(this.altModeSixA);
                colors[1] = toArgb(this.altModeSixB);
                break;
            }
            case 7: {
                colors[0] = toArgb(this.altModeSevenA);
                colors[1] = toArgb(this.altModeSevenB);
                break;
            }
            case 8: {
                colors[0] = toArgb(this.modeEightA);
                colors[1] = toArgb(this.modeEightB);
                break;
            }
        }
        return colors;
    }

    /**
     * Masks each channel to eight bits, so a value such as 256 adds 0 instead of spilling into the
     * next channel.
     */
    private static int toArgb(int[] rgb) {
        return 0xFF000000 | ((0xFF << 16) & (rgb[0] << 16)) | ((0xFF << 8) & (rgb[1] << 8)) | 0xFF & rgb[2];
    }

    /**
     * 0 is never a valid mode, so afterwards setMode or startAnimation goes ahead even for the
     * mode that was current.
     */
    public final void resetMode() {
        this.mMode = 0;
    }
}
