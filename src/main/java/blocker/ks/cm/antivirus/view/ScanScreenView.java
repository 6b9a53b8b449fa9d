/*
 * RelativeLayout whose onDraw only calls the parent's, so it draws exactly like its parent class.
 */
package blocker.ks.cm.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ScanScreenView extends RelativeLayout {

    public ScanScreenView(Context context) {
        super(context);
    }

    public ScanScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
