/*
 * A LinearLayout that can paint a gradient background behind its children with adjustable opacity.
 * setGradient builds a top-to-bottom two-color rounded rectangle, and onSizeChanged keeps the
 * bounds the gradient fills. onDraw applies the current alpha and bounds before drawing.
 * clearBackground doesn't invalidate, so its change appears at the next redraw.
 */
package blocker.antivirus.antiharass.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CallDetailView extends LinearLayout {
    private GradientDrawable background;
    /**
     * Multiplier for the gradient's opacity, 1.0 by default.
     */
    private float bgAlpha;
    private Rect bounds;
    private final Object lock;

    public CallDetailView(Context context) {
        super(context);
        this.lock = new Object();
        this.background = null;
        this.bgAlpha = 1.0f;
    }

    public CallDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.lock = new Object();
        this.background = null;
        this.bgAlpha = 1.0f;
    }

    public CallDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.lock = new Object();
        this.background = null;
        this.bgAlpha = 1.0f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.bounds = new Rect(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
        }
        if (this.background != null) {
            // The 0 to 1 multiplier becomes a 0 to 255 alpha; 0.5 gives 127 after truncation.
            this.background.setAlpha((int) (255.0f * this.bgAlpha));
            // bounds is null until the first layout, and until then the bounds set by setGradient
            // are kept.
            if (this.bounds != null) {
                this.background.setBounds(this.bounds);
            }
            this.background.draw(canvas);
        }
        super.onDraw(canvas);
    }

    public final void clearBackground() {
        this.background = null;
    }

    public final void setGradient(int colorStart, int colorEnd) {
        // Shape 0 is a rectangle and gradient type 0 is linear, with 4 px corners.
        this.background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorStart, colorEnd});
        this.background.setShape(0);
        this.background.setGradientType(0);
        this.background.setCornerRadius(4.0f);
        // Uses the current size, which is 0 by 0 before layout, until onSizeChanged supplies real
        // bounds for onDraw.
        this.background.setBounds(0, 0, getWidth(), getHeight());
        invalidate();
    }

    public final void recycleBitmaps() {
        synchronized (this.lock) {
        }
        synchronized (this.lock) {
            try {
                ((BitmapDrawable) null).getBitmap().recycle();
            } catch (Exception e) {
            }
            try {
                ((Bitmap) null).recycle();
            } catch (Exception e2) {
            }
            try {
                ((Bitmap) null).recycle();
            } catch (Exception e3) {
            }
            try {
                ((Bitmap) null).recycle();
            } catch (Exception e4) {
            }
        }
    }

    /**
     * 1.0 draws the gradient opaque and 0 makes it transparent; the view redraws at once.
     */
    public void setBgAlpha(float alpha) {
        this.bgAlpha = alpha;
        invalidate();
    }
}
