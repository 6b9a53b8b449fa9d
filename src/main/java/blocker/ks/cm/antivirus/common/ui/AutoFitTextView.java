/*
 * Shrinks the font one pixel at a time at draw time until the text fits the width inside the
 * padding or the size drops below a minimum. Every text change restores the original size and
 * clears the fitted flag, so the next draw fits the text again from full size.
 */
package blocker.ks.cm.antivirus.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import blocker.com.alterel.security.callblock.common.ui.TypefacedTextView;

import com.cm.antivirus.res.StyleableAttrs;
import com.common.device.ViewUtil;

public class AutoFitTextView extends TypefacedTextView {
    private boolean textFitted = false;
    private float currentTextSize;
    private Paint measurePaint;
    private float minTextSize;
    /**
     * Starts at -1, but it is still 0 while the superclass constructor runs, because field
     * initializers have not executed yet. The > 0 check in onTextChanged therefore skips the reset
     * for the initial text.
     */
    private float originalTextSize = -1;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalTextSize = getTextSize();
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.AutoFitTextView, 0, 0);
        try {
            // Minimum size comes from style attribute index 0 and defaults to 9 dp.
            minTextSize = ta.getDimension(0, ViewUtil.dp2px(context, 9));
        } finally {
            ta.recycle();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore,
                              int lengthAfter) {
        textFitted = false;
        if (originalTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!textFitted) {
            final String viewText = getText().toString();
            // fetch padding, paint and expected rendering size
            int viewWidth = getWidth();
            if (viewWidth > 0) {
                measurePaint = new Paint();
                measurePaint.set(this.getPaint());
                // Despite its name, this is the width available for text: the view width minus
                // left and right padding.
                final int Padding = viewWidth - getPaddingLeft()
                        - getPaddingRight();
                // resize
                currentTextSize = getTextSize();
                float[] charsWidth = new float[viewText.length()];
                Rect bounds = new Rect();
                // The first width comes from the text bounds; later passes add up per-character
                // advance widths instead.
                measurePaint.getTextBounds(viewText, 0, viewText.length(),
                        bounds);
                int textWidth = bounds.width();
                // textFitted becomes true only when the text overflows. The minimum is checked
                // before each 1 px step, so with minTextSize 27 and a starting size of 27.5 the
                // loop stops at 26.5.
                while (textWidth >= Padding) {
                    textFitted = true;
                    if (currentTextSize < minTextSize) {
                        break;
                    }
                    currentTextSize -= 1;
                    measurePaint.setTextSize(currentTextSize);
                    textWidth = 0;
                    int num = measurePaint.getTextWidths(viewText, charsWidth);
                    for (int i = 0; i < num; ++i) {
                        textWidth += charsWidth[i];
                    }
                }
                // final view
                setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
            }
        }
        super.onDraw(canvas);
    }
}
