/*
 * A text view that renders its text in a bundled icon font, loaded in the constructor through
 * FontCache. onDraw first draws the text itself with a stroke-style paint that copies the view's
 * size, typeface and paint flags, centered horizontally at the view's baseline. It then lets
 * TextView draw the text as usual on top. The constructor can also give the view a background
 * shape in iconColor, chosen by shapeType.
 */
package blocker.com.alterel.security.callblock.common.ui;

import android.content.Context;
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

import blocker.com.alterel.security.callblock.ui.FontCache;

import com.common.device.DisplayUtil;

public class IconFontTextView extends TextView {

    /**
     * The fill color of the oval or rounded-rectangle background.
     */
    private final int iconColor = Color.parseColor("#dc552c");

    /**
     * Read in the constructor: 0 selects an oval background and 1 a rounded rectangle. Any other
     * value leaves the background from the layout untouched.
     */
    private int shapeType = -1;

    private TextPaint iconPaint = new TextPaint();

    private String fontFileName;

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        new Paint();
        new Paint();
        new Paint();
        // The font file name is fixed and handed to FontCache.loadFont below. A null result or an
        // exception keeps the default typeface.
        fontFileName = "CMS_IconFonts_Blocker.ttf";
        int shadowColor = iconColor;

        //绘制背景
        if (shapeType == 0) {
            ShapeDrawable background = new ShapeDrawable(new OvalShape());
            background.getPaint().setColor(shadowColor);
            background.getPaint().setAntiAlias(true);

            setBackgroundDrawable(background);
        } else if (shapeType == 1) {
            //绘制圆角矩形
            int radius = DisplayUtil.dp2px(5);
            // RoundRectShape takes eight values, an x and a y radius for each of the four corners,
            // so every corner gets the same 5 dp radius.
            float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
            RoundRectShape roundRect = new RoundRectShape(radii, null, null);
            ShapeDrawable background = new ShapeDrawable(roundRect);
            background.getPaint().setColor(shadowColor);
            background.getPaint().setAntiAlias(true);

            setBackgroundDrawable(background);
        }

        //设置Font
        if (!TextUtils.isEmpty(fontFileName)) {
            Typeface tf = null;
            try {
                tf = FontCache.loadFont(getContext(), fontFileName);
                if (tf != null) {
                    setTypeface(tf);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //绘制Text
        iconPaint.setTextSize(getTextSize());
        iconPaint.setTypeface(getTypeface());
        iconPaint.setFlags(getPaintFlags());
        // Stroke style draws only glyph outlines. iconPaint's color is never set here, so it keeps
        // the default paint color.
        iconPaint.setStyle(Paint.Style.STROKE);

        String text = getText().toString();
        // x centers the measured text width in the full view width and ignores padding. For
        // example, width 100 and text width 40 give x = 30. y uses TextView's baseline, so the
        // outline sits on the same line as the glyphs that super.onDraw paints.
        canvas.drawText(text, (getWidth() - iconPaint.measureText(text)) / 2,
            getBaseline(), iconPaint);


        //supper方法负责绘制文本
        super.onDraw(canvas);
    }

}
