/*
 * Draws icon-font glyphs twice: first an outline from a private TextPaint, centered horizontally,
 * then the normal TextView rendering on top. The view can mirror itself horizontally and can sit
 * on an oval or rounded-rectangle background. That background switches between a normal and a
 * pressed color whenever the drawable state is refreshed. The icon font is loaded from assets
 * through TypefaceCache and applied to both the view and the outline paint.
 */
package blocker.ks.cm.antivirus.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import blocker.ks.cm.antivirus.common.colortransition.TypefaceCache;

import com.cm.antivirus.res.StyleableAttrs;
import com.common.device.DisplayUtil;

public class IconFontTextView extends TextView {
    private final static String TAG = IconFontTextView.class.getSimpleName();

    private final int defaultColor = Color.parseColor("#dc552c");

    /**
     * Default outline color. It is fully transparent, so no outline shows unless attribute 4 sets
     * a color.
     */
    private final int transparentColor = Color.parseColor("#00000000");
    private String fontName;

    private TextPaint textPaint;
    private int strokeColor;
    private float strokeWidth;

    private boolean mirrored;

    private ShapeDrawable normalBackground;
    private ShapeDrawable pressedBackground;
    /**
     * -1 means no shape background, 0 an oval and 1 a rounded rectangle; the value comes from
     * attribute 3.
     */
    private int shapeType;

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        Paint paint = new Paint();
        Paint cornerPaint = new Paint();
        Paint eraserPaint = new Paint();

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.IconFontTextView, defStyle, 0);

        try {
            fontName = "CMS_IconFonts_Blocker.ttf";
            // Attribute 6 flips all drawing horizontally in onDraw.
            mirrored = a.getBoolean(6, false);

            strokeColor = a.getColor(4, transparentColor);
            // Stroke color and width come from attributes 4 and 5; a width of 0 draws a hairline.
            strokeWidth = a.getFloat(5, 0);
            // Size, typeface and flags are copied here; the icon font is applied below. Later
            // changes to the view's size or typeface do not reach textPaint.
            textPaint = new TextPaint();
            textPaint.setTextSize(getTextSize());
            textPaint.setTypeface(getTypeface());
            textPaint.setFlags(getPaintFlags());
            try {
                textPaint.setStyle(Paint.Style.STROKE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textPaint.setColor(strokeColor);
            textPaint.setStrokeWidth(strokeWidth);

            // shapeType must be set before setBackgroundColors, which branches on it. pressedColor
            // defaults to normalColor, which gives no visible change when pressed.
            shapeType = a.getInt(3, -1);
            int normalColor = a.getColor(1, defaultColor);
            int pressedColor = a.getColor(2, normalColor);
            setBackgroundColors(normalColor, pressedColor);
            updateBackground();

            if (!TextUtils.isEmpty(fontName)) {
                try {
                    Typeface newTypeface = TypefaceCache.loadTypeface(getContext(), fontName);
                    if (newTypeface != null) {
                        setTypeface(newTypeface);
                        // The outline paint gets the icon font too; otherwise the outline and the
                        // fill would use different glyphs.
                        textPaint.setTypeface(newTypeface);
                    }
                } catch (Exception e) {
                }
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * 不需要加载背景
     */
    public void setBgDrawableColor(int bgColor) {
        // Rebuilds both drawables with one color but does not install them. The new color shows on
        // the next drawable state refresh, and nothing changes when shapeType is -1.
        setBackgroundColors(bgColor, bgColor);
    }

    private void setBackgroundColors(int normalColor, int pressedColor) {
        if (shapeType == 0) { //椭圆
            normalBackground = new ShapeDrawable(new OvalShape());
            normalBackground.getPaint().setColor(normalColor);
            normalBackground.getPaint().setAntiAlias(true);
            pressedBackground = new ShapeDrawable(new OvalShape());
            pressedBackground.getPaint().setColor(pressedColor);
            pressedBackground.getPaint().setAntiAlias(true);
        } else if (shapeType == 1) { //圆角
            // A 5 dp radius repeated for all eight entries: an x and a y radius for each of the
            // four corners.
            int mRadius = DisplayUtil.dp2px(5);
            float[] outerRadii = new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};
            normalBackground = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
            normalBackground.getPaint().setColor(normalColor);
            normalBackground.getPaint().setAntiAlias(true);
            pressedBackground = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
            pressedBackground.getPaint().setColor(pressedColor);
            pressedBackground.getPaint().setAntiAlias(true);
        }
    }

    private void updateBackground() {
        if (shapeType != -1) { // a shape was configured
            // When shapeType is anything other than -1, 0 or 1, no drawable was built, so this
            // sets a null background.
            setBackgroundDrawable(isPressed() ? pressedBackground : normalBackground);
        }
    }

    /**
     * Changes only the view's typeface. textPaint keeps its font, so afterwards the outline can
     * differ from the fill.
     */
    public void setTypeface(String jfName) {
        if (!TextUtils.isEmpty(jfName)) {
            try {
                Typeface newTypeface = TypefaceCache.loadTypeface(getContext(), jfName);
                if (newTypeface != null)
                    setTypeface(newTypeface);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // Runs on every press and release, switching between the pressed and normal drawables.
        updateBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mirrored) {
            // Translating and then scaling by -1 maps x to width minus x, which mirrors both the
            // outline and the superclass drawing.
            canvas.translate(getWidth(), 0);
            canvas.scale(-1, 1);
        }
        canvas.drawText(getText().toString(),
                (getWidth() - textPaint.measureText(getText().toString())) / 2, getBaseline(),
                textPaint);
        super.onDraw(canvas);
    }

    /**
     * Installs a one-off drawable directly. The next refreshDrawableState replaces it with the
     * normal or pressed drawable.
     */
    public void setBackgroundColorResource(int colorRes) {
        if (shapeType == 0) { //椭圆
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            shapeDrawable.getPaint().setColor(getResources().getColor(colorRes));
            shapeDrawable.getPaint().setAntiAlias(true);
            setBackgroundDrawable(shapeDrawable);
        } else if (shapeType == 1) { //圆角
            int mRadius = DisplayUtil.dp2px(5);
            float[] outerRadii = new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
            shapeDrawable.getPaint().setColor(getResources().getColor(colorRes));
            shapeDrawable.getPaint().setAntiAlias(true);
            setBackgroundDrawable(shapeDrawable);
        }
    }
}
