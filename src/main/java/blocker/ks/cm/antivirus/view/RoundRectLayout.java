/*
 * Layout that clips its children to a rounded rectangle. The corner radii come from the padding
 * the layout had when constructed, and that padding is then cleared so children fill the whole
 * area. When the layout is attached to a hardware-accelerated window, it switches to a software
 * layer. Clipping happens only on a canvas whose class is exactly android.graphics.Canvas.
 */
package blocker.ks.cm.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

public class RoundRectLayout extends RelativeLayout {
    /**
     * Padding values saved by savePadding, used only as corner radii from then on.
     */
    private int savedPaddingTop = 0;
    private int savedPaddingRight = 0;
    private int savedPaddingLeft = 0;
    private int savedPaddingBottom = 0;

    /**
     * Eight values, an x and y radius for each corner, in the order Path.addRoundRect expects.
     */
    private float[] cornerRadii = new float[8];

    private Path clipPath = new Path();

    private RectF clipRect = new RectF();

    public RoundRectLayout(Context context) {
        super(context);
        savePadding();
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        savePadding();
    }

    // The padding values are kept as corner radii and the real padding is cleared
    private void savePadding() {
        savedPaddingTop = getPaddingTop();
        savedPaddingLeft = getPaddingLeft();
        savedPaddingRight = getPaddingRight();
        savedPaddingBottom = getPaddingBottom();
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Versions before Honeycomb skip the layer switch.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Looked up by reflection so the code still runs where these methods are absent; any
            // failure leaves the layer type unchanged.
            Method isHardwareAccelerated = View.class
                    .getMethod("isHardwareAccelerated");
            if ((Boolean) isHardwareAccelerated.invoke(this)) {
                // clipPath needs a software layer on hardware accelerated views
                Method setLayerType = View.class.getMethod("setLayerType",
                        new Class[]{int.class, Paint.class});
                setLayerType.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A canvas of any other class, a subclass included, gets no rounded clip.
        if (!(canvas.getClass().getName().equals("android.graphics.Canvas"))) {
            super.dispatchDraw(canvas);
            return;
        }
        canvas.save();
        // Maps left padding to the top-left corner, top to top-right, right to bottom-right and
        // bottom to bottom-left; for example, a left padding of 10 rounds the top-left corner with
        // radius 10 on both axes.
        cornerRadii[0] = savedPaddingLeft;
        cornerRadii[1] = savedPaddingLeft;

        cornerRadii[2] = savedPaddingTop;
        cornerRadii[3] = savedPaddingTop;

        cornerRadii[4] = savedPaddingRight;
        cornerRadii[5] = savedPaddingRight;

        cornerRadii[6] = savedPaddingBottom;
        cornerRadii[7] = savedPaddingBottom;

        // Rebuilt every draw from the current size, so resizing needs no extra step.
        clipRect.set(0, 0, this.getWidth(), this.getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CCW);

        canvas.clipPath(clipPath);

        super.dispatchDraw(canvas);
        // Restores the canvas saved before clipping, so the clip does not affect what is drawn
        // after the children.
        canvas.restore();
    }

}
