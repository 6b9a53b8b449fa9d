/*
 * Shrinks the text one pixel of size at a time until its width fits inside the view's padding, or
 * until the size passes a minimum. The fitting runs in onDraw and is latched by fitPending.
 * onTextChanged clears the latch and restores the size read at construction, so each new text is
 * fitted again from the original size.
 */
package blocker.com.alterel.security.callblock.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.cm.antivirus.res.StyleableAttrs;
import com.common.device.ViewUtil;

public class FitTextView extends TypefacedTextView {
	private Paint paint;
	private boolean fitPending = false;
	private float originalTextSize = -1,minTextSize,currentTextSize;
	public FitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		originalTextSize = getTextSize();
		TypedArray arr = context.getTheme().obtainStyledAttributes(attrs,StyleableAttrs.CBFitTextView, 0, 0);
		try {
			// The minimum comes from the first attribute of the styleable and defaults to 9 dp
			// converted to pixels.
			minTextSize = arr.getDimension(0, ViewUtil.dp2px(context, 9));
		} finally {
			arr.recycle();
		}
	}   
	@Override   
	public void onTextChanged(CharSequence text, int start, int before,int after) {
		fitPending = false;    
		if (originalTextSize > 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX,originalTextSize);
		}
		super.onTextChanged(text, start, before, after);   
	}   
	@Override   
	protected void onDraw(Canvas canvas) {
		if (!fitPending) {
			String text = getText().toString();
			int textWidth,width = getWidth();
			if(width > 0){
				paint = new Paint();
				paint.set(this.getPaint());
				width = width - getPaddingLeft() - getPaddingRight(); 
				float[] widths = new float[text.length()];
				Rect targetRect = new Rect();
				paint.getTextBounds(text, 0, text.length(), targetRect);
				textWidth = targetRect.width();
				currentTextSize = getTextSize();
				// Example: inner width 100 px and text 120 px wide at 20 px. The size steps to 19,
				// 18 and so on, and getTextWidths remeasures at each step until the sum is at most
				// 100. The minimum is checked before each decrement, so with a minimum of 9 the
				// size can reach 8 and then stop while the text still overflows.
				while (textWidth > width) {
					fitPending = true;
					if(currentTextSize < minTextSize){
						break;
					}
					currentTextSize -=1;  
		            paint.setTextSize(currentTextSize);
		            int rc = paint.getTextWidths(text, widths); 
		            textWidth = 0;  
		            for(int i = 0; i< rc; i++){  
		            	textWidth += widths[i];  
		            } 
				}   
				// After any shrink, fitPending stays true and later draws skip fitting. When the
				// text already fits, this block runs again on every draw.
				setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
			}
		}    
		super.onDraw(canvas);
	}   
 

}
