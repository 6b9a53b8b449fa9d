/*
 * Draws a vertical strip of 27 labels, "#" followed by A to Z, and tells a listener which label is
 * under the finger. dispatchTouchEvent maps the touch height to a label index, stores it in
 * selectedIndex and calls invalidate. onDraw then paints that label in the highlight colour, and
 * tints the strip while touchActive is set. Without a listener set through
 * setOnTouchingLetterChangedListener, touches still toggle the tint but the selection changes only
 * on release.
 */
package blocker.antivirus.antiharass.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cms.plugin.antiharass.R;

public class LetterSortedBar extends View {
    private LetterSelectionListener listener;
    private String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means no label is highlighted; any index outside 0..26 highlights none.
     */
    private int selectedIndex = -1;
    private Paint letterPaint = new Paint();
    private boolean touchActive = false;

    public LetterSortedBar(Context context) {
        super(context);
    }

    public LetterSortedBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSortedBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.touchActive) {
            canvas.drawColor(Color.parseColor("#19000000"));
        }
        // Two pixels are taken off the height before it is split into 27 rows. For a 542 px view
        // each row is 540 / 27 = 20 px, and label i sits on baseline 20 * (i + 1), so "#" is at 20
        // and "Z" at 540.
        int height = getHeight() - 2;
        int width = getWidth();
        int singleHeight = height / this.letters.length;
        for (int i = 0; i < this.letters.length; i++) {
            this.letterPaint.setColor(-16777216);
            this.letterPaint.setTypeface(Typeface.DEFAULT_BOLD);
            this.letterPaint.setAntiAlias(true);
            if (i == this.selectedIndex) {
                this.letterPaint.setColor(getResources().getColor(R.color.ce));
                this.letterPaint.setFakeBoldText(true);
            }
            // Integer division gives a size of 20 for a 60 px wide view; the label is then centred
            // by its measured width.
            this.letterPaint.setTextSize(width / 3);
            float xPos = (width / 2) - (this.letterPaint.measureText(this.letters[i]) / 2.0f);
            float yPos = (singleHeight * i) + singleHeight;
            canvas.drawText(this.letters[i], xPos, yPos, this.letterPaint);
            // The reset stops the highlight colour and fake bold from carrying over to the next
            // label.
            this.letterPaint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int previousIndex = this.selectedIndex;
        LetterSelectionListener listener = this.listener;
        // The touch height as a fraction of the view height, times 27. y = 100 in a 540 px view
        // gives index 5, which is "E". Touches outside the view give values outside 0..26.
        int currentIndex = (int) (y / getHeight() * this.letters.length);
        // Actions 0, 1 and 2 are MotionEvent's down, up and move.
        switch (action) {
            case 0:
                this.touchActive = true;
                if (previousIndex != currentIndex && listener != null && currentIndex >= 0 && currentIndex < this.letters.length) {
                    listener.onLetterChanged(this.letters[currentIndex]);
                    this.selectedIndex = currentIndex;
                    invalidate();
                    break;
                }
                break;
            case 1:
                this.touchActive = false;
                // On release the index is stored without a range check and without calling the
                // listener.
                this.selectedIndex = currentIndex;
                invalidate();
                break;
            case 2:
                if (previousIndex != currentIndex && listener != null && currentIndex >= 0 && currentIndex < this.letters.length) {
                    listener.onLetterChanged(this.letters[currentIndex]);
                    this.selectedIndex = currentIndex;
                    invalidate();
                    break;
                }
                break;
        }
        // Returning true consumes every event, so the view keeps receiving the move and up events
        // of the gesture.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(LetterSelectionListener listener) {
        this.listener = listener;
    }
}
