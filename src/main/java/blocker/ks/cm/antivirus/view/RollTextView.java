/*
 * Vertical LinearLayout around one orange right-aligned TextView showing an integer, starting at
 * "0". setValueWithAnimation rolls the new number in: the old text slides down, the text is
 * swapped, and it slides back from above. Both the animated and the immediate setter do nothing
 * when the text already matches.
 */
package blocker.ks.cm.antivirus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RollTextView extends LinearLayout {
    TextView valueView;

    public RollTextView(Context context) {
        super(context);
        initViews();
    }

    public RollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Height 30 is in raw pixels, not dp.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 30);
        setLayoutParams(params);
        valueView = new TextView(getContext());
        valueView.setIncludeFontPadding(false);
        valueView.setTextSize(25);
        valueView.setGravity(Gravity.RIGHT);
        valueView.setTextColor(Color.parseColor("#ff8000"));
        valueView.setText("0");
        addView(valueView);
    }

    public void setValueWithAnimation(int value) {
        final String text = String.valueOf(value);
        if (valueView.getText().toString().equals(text)) {
        } else {
            // Example with a 40 px tall view: the text slides 0→40 over 300 ms, is replaced, then
            // jumps to −40 and slides to 0. Before layout, the height is 0, so the text is only
            // swapped after 300 ms.
            animateTranslation(valueView, new EndCallback() {
                @Override
                public void onComplete() {
                    valueView.setText(text);
                    // Putting the new text one view height above its slot makes the return slide
                    // look like it enters from the top.
                    valueView.setTranslationY(-valueView.getHeight());
                    animateTranslation(valueView, null, 0);
                }
            }, valueView.getHeight());
        }
    }

    public void setValueNoAnimation(int value) {
        String text = String.valueOf(value);
        if (valueView.getText().toString().equals(text)) {
        } else {
            valueView.setText(text);
        }
    }

    /**
     * Animates translationY from its current value to the target over 300 ms, then runs the
     * callback if there is one.
     */
    static void animateTranslation(TextView view, final EndCallback callback,
                                   int translationY) {
        ObjectAnimator animationY = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{translationY});
        animationY.setDuration(300);
        animationY.start();
        animationY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }
}
