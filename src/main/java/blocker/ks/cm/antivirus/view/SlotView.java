/*
 * Shows an integer centred in the view, drawing each character at its own computed x position, and
 * can count up or down from the last shown value to a target. The setters only store the target,
 * colour and duration, and startAnimation applies them, so the digits are not recomputed until it
 * runs. onMeasure sizes the view and lays out the glyphs. During an animation a ValueAnimator
 * running from 0 to 100 drives updateValue, which rebuilds the digit array and lays it out again
 * when its length changes. Redraws come from onDraw handing off to SlotStepper, which posts
 * another invalidate about every 16 ms while the animating flag is set.
 */
package blocker.ks.cm.antivirus.view;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.cm.antivirus.res.StyleableAttrs;

/**
 * Draws an integer as a row of digits, optionally animating from the current
 * value to a target value.
 */
public class SlotView extends View {

    /**
     * Each onDraw calls its step, which keeps the redraw loop going while an animation runs.
     */
    private SlotStepper redrawer = new SlotStepper(this);

    public SlotView(Context context) {
        this(context, null);
    }

    public SlotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Pixel size in effect; the constructor and updateValue keep it equal to configuredTextSize.
     */
    private float textSize        = 160;
    private float configuredTextSize = textSize;
    private int viewWidth, viewHeight;
    private Paint paint;

    boolean animateEnabled = false;
    int     targetValue    = 0;
    private char[]  digits        = String.valueOf(targetValue).toCharArray();
    private int     digitCount     = 1;
    /**
     * One x position for the single initial digit; viewWidth is still 0 here, so the position is 0
     * until layoutDigits runs.
     */
    private float[] digitX        = new float[] { viewWidth / 2 };
    int             currentValue  = 0;
    /**
     * Starts at 0; startAnimation recomputes it as a signed long difference.
     */
    long            valueDelta    = Math.abs(targetValue - currentValue);
    int             displayValue;
    private float   baselineY;
    private long    animatorDuration = 2000;

    private ValueAnimator animator;
    boolean               animating     = false;
    /**
     * Last value reported by the animator, between 0 and 100.
     */
    float                 animatedPercent;
    private int           textColor     = 0xFFFF0000;

    public SlotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // parsed but never used
        Color.parseColor("#0099CC");

        // Attributes are read only when the view is inflated with an attribute set; otherwise the
        // field defaults stay.
        final TypedArray custom = attrs != null ? getContext().obtainStyledAttributes(attrs,
                StyleableAttrs.SlotView) : null;
        if (null != custom) {
            try {
                // Read first so that the following call receives the attribute's flag.
                animateEnabled = custom.getBoolean(StyleableAttrs.SlotView_enableAnimator,
                        animateEnabled);
                // Only stores the target and the flag; nothing is shown until startAnimation runs.
                setTargetValueAnimated(
                        custom.getInt(StyleableAttrs.SlotView_textValue, targetValue),
                        animateEnabled);
                textColor = custom.getColor(StyleableAttrs.SlotView_textColor, 0xFFFF0000); // Color.RED
                // getDimension returns pixels, and the default of 160 is used as pixels too.
                configuredTextSize = custom.getDimension(StyleableAttrs.SlotView_textSize, textSize);
                configuredTextSize = configuredTextSize;
                textSize = configuredTextSize;
                animatorDuration = custom.getInt(StyleableAttrs.SlotView_animatorDuration, 2000);
            } catch (Exception e) {
                // A failed read leaves every field after it at its default.
                e.printStackTrace();
            } finally {
                // Recycled whether or not reading succeeded.
                custom.recycle();
            }
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        // Centre alignment matters because digitX holds the centre of each glyph, not its left
        // edge.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height = heightSize;

        width = widthSize;
        // Caps the width at twice the height; for example, at most 500 wide and 100 tall gives
        // factor 5 and width 200.
        if (widthMode == MeasureSpec.AT_MOST && heightSize > 0) {
            final float factor = (float) widthSize / heightSize;
            width = factor > 2 ? (int) Math.ceil(heightSize * 2) : widthSize;
        }

        // For example, at most 200 wide and 400 tall gives factor 0.5 and height 100.
        if (heightMode == MeasureSpec.AT_MOST) {
            // Uses the raw widthSize, not the capped width; a heightSize of 0 makes the factor
            // infinite or NaN, neither below 2, so height stays heightSize.
            final float factor = (float) widthSize / heightSize;
            height = factor < 2 ? (int) Math.ceil(widthSize / 2.0f) : heightSize;
        }

        viewWidth = width;
        viewHeight = height;

        // Both specs become EXACTLY so that super.onMeasure records these sizes as the measured
        // ones.
        heightMeasureSpec = MeasureSpec
                .makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        widthMeasureSpec = MeasureSpec
                .makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // once we know dimensions of our view we can layout digits
        layoutDigits(viewWidth, viewHeight, configuredTextSize, digits);
	}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws one character per pass at its own centre; digitX must have at least digits.length
        // entries, which updateValue keeps true by laying out again when the count changes.
        for (int i = 0; i < digits.length; i++) {
            canvas.drawText(digits,
                    i, 1, digitX[i], baselineY, paint);
        }

        // Schedules the next frame; has no effect once animating is false.
        redrawer.step();
    }

    private void updateValue(double percent) {
        // Example: current 0, delta 250 and percent 0.4 give 0 + floor(100) = 100, and percent 1
        // gives exactly the target; for a negative delta, floor rounds toward the lower value.
        displayValue = (int) (currentValue + Math.floor(valueDelta * percent));
        digits = String.valueOf(displayValue).toCharArray();
        // Lays out again only when the character count changes, as from 99 to 100, or the size
        // differs, so steady frames reuse digitX; a minus sign counts as a character.
        if (configuredTextSize != textSize || digits.length != digitCount) {
            digitCount = digits.length;
            textSize = configuredTextSize;
            layoutDigits(viewWidth, viewHeight, configuredTextSize, digits);
        }

    }

    private void layoutDigits(int parentWidth, int parentHeight, float textSize, char[] digits) {
        final float padding = textSize / 18;
        // Computed in integer arithmetic before conversion, and used only when no font metrics
        // come back.
        float textHeight = parentHeight * 3/4;
        float baselineOffset = 0;

        paint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        if (fontMetrics != null) {
            baselineOffset = fontMetrics.bottom + padding;
            textHeight = fontMetrics.bottom - fontMetrics.top;
        }

        // Centres a box of textHeight vertically and puts the baseline bottom plus padding above
        // its lower edge; with height 200, top -150, bottom 40 and padding 8.9 this gives 195 -
        // 48.9 = 146.1.
        baselineY = (textHeight + parentHeight) / 2 - baselineOffset;

        String mmInt = "";
        for (char digit : digits) {
            mmInt += digit;
        }

        float textWidth = paint.measureText(mmInt);

        float startLeft = (parentWidth - textWidth) / 2;
        // Half of one equal slot per character, so x_i = start + (2i + 1) * half; parent 300, text
        // width 120 and three digits give start 90 and centres 110, 150 and 190.
        float averageWidth = textWidth / (digits.length * 2);

        digitX = new float[digits.length];
        for(int i = 0 ;i < digits.length; i++){
            digitX[i] = startLeft + averageWidth * (i * 2 + 1);
        }
    }

    // while animating, redraw again after about one frame
    void scheduleInvalidate() {
        if (animating && handler != null) {
            // Clears any pending post first, so at most one delayed invalidate is queued.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(invalidateTask, 16);
        }
    }

    public final void cancelAnimation() {
        if (animating) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (animator != null) {
                // Cancelling runs the listeners' cancel and end callbacks, so currentValue takes
                // the partly counted value and the next start counts on from there.
                animator.cancel();
                animator = null;
            }
        }
    }

    public final void startAnimation() {
        cancelAnimation();

        if (paint != null) {
            // Applies colour and size changes made since construction, such as setWhiteText.
            paint.setTextSize(configuredTextSize);
            paint.setColor(textColor);
        }

        // Long arithmetic keeps the difference from overflowing; a target of Integer.MAX_VALUE
        // counted from -1 gives 2147483648.
        valueDelta = Long.valueOf(targetValue) - Long.valueOf(currentValue);

        // Sets the digits to the target and lays them out again if needed, before any animation
        // frame.
        updateValue(1);

        if (animateEnabled) {
            if (null == animator) {
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                // Created once and reused by later starts; the range 0 to 100 pairs with the
                // division by 100 in the update listener.
                animator = ValueAnimator.ofFloat(0, 100);
                animator.setInterpolator(interpolator);
                animator.setDuration(animatorDuration);
            }
            // Applied again on every start, so a changed animatorDuration reaches a reused
            // animator.
            animator.setInterpolator(interpolator);
            animator.setDuration(animatorDuration);
            if (null != animator) {
                // Removes listeners left by earlier starts so that callbacks are not registered
                // twice.
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(final ValueAnimator a) {
                        animatedPercent = (Float) a.getAnimatedValue();
                        updateValue(animatedPercent / 100f);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public final void onAnimationStart(final Animator animation) {
                        // Setting the flag before invalidate lets the next onDraw start the redraw
                        // loop.
                        animating = true;
                        invalidate();
                    }

                    @Override
                    public final void onAnimationRepeat(final Animator animation) {
                    }

                    @Override
                    public final void onAnimationEnd(final Animator animation) {
                        animating = false;
                        // The end value becomes the start of the next count, and valueDelta is
                        // then 0 if the target was reached.
                        currentValue = displayValue;
                        valueDelta = Long.valueOf(targetValue) - Long.valueOf(currentValue);
                    }

                    @Override
                    public final void onAnimationCancel(final Animator animation) {
                        animating = false;
                    }
                });
                animator.start();

            }
        } else {
            // Without the animator the digits already show the target, so one redraw is enough.
            invalidate();
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view.
     */
    Handler handler = new Handler();
    Runnable invalidateTask = new Runnable() {
        public void run() {
            SlotView.this.invalidate();
        }
    };

    /**
     * Linear, so the shown number changes evenly over time.
     */
    private TimeInterpolator interpolator = new LinearInterpolator();

    public final SlotView setTargetValue(int targetValue) {
        // Turns animation off; nothing changes on screen until startAnimation runs.
        return setTargetValueAnimated(targetValue, false);
    }

    public final SlotView setTargetValueAnimated(int targetValue, boolean animated) {
        this.targetValue = targetValue;
        this.animateEnabled = animated;
        return this;
    }

    public final SlotView setWhiteText() {
        // Reaches the paint only when startAnimation runs.
        this.textColor = 0xFFFFFFFF;
        return this;
    }

    public final SlotView setAnimatorDuration(long duration) {
        // Used when startAnimation next runs.
        this.animatorDuration = duration;
        return this;
    }

    /**
     * Helper class to keep redrawing the counter.
     * 
     */
    private static class SlotStepper {

        /**
         * Strong reference to the view that this stepper keeps redrawing.
         */
        private SlotView target;

        public SlotStepper(SlotView target) {
            this.target = target;
        }

        public void step() {
            target.scheduleInvalidate();
        }
    }
}
