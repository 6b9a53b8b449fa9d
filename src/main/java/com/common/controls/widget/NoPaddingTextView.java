/*
 * Draws a TextView's text so that the view's measured size is exactly the text's glyph bounds,
 * with padding and font line spacing ignored. updateTextBounds fills a shared Rect using a private
 * Paint. onMeasure sizes the view from that Rect, and onDraw shifts the text so the bounds'
 * top-left corner sits at the view's origin.
 */
package com.common.controls.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 没有padding的TextView
 */
public class NoPaddingTextView extends TextView
{
    private final Paint paint = new Paint();

    private final Rect textBounds = new Rect();

    public NoPaddingTextView(final Context context)
    {
        super(context);

    }

    public NoPaddingTextView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NoPaddingTextView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        // super.onDraw is never called, so the only output is this single drawText. It uses just
        // the text size and the current text color.
        final String text = updateTextBounds();

        final int originalLeft = textBounds.left;
        final int originalBottom = textBounds.bottom;

        // 偏移到0位置以便绘制
        textBounds.offset(-textBounds.left, -textBounds.top);
        paint.setAntiAlias(true);
        paint.setColor(getCurrentTextColor());

        // After the offset, bottom equals the height, so y becomes minus the original top. For
        // example, bounds with left=2, top=-20 and bottom=5 give x=-2 and y=20, which puts the
        // glyphs in rows 0 to 25, the measured height.
        canvas.drawText(text,
                       -originalLeft,
                       textBounds.bottom - originalBottom,
                       paint);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The bounds are recomputed after super.onMeasure so that the final size overrides the
        // measure spec and the padding. For example, bounds 40 wide and 25 high yield a 40 by 25
        // view.
        updateTextBounds();

        setMeasuredDimension(textBounds.width(), textBounds.height());
    }

    private String updateTextBounds()
    {
        final String text = getText().toString();
        final int length = text.length();

        paint.setTextSize(getTextSize());
        paint.getTextBounds(text, 0, length, textBounds);

        // Empty text is forced to zero width, so the view measures as nothing horizontally.
        if (length == 0)
        {
            textBounds.right = textBounds.left;
        }

        return text;
    }
}
