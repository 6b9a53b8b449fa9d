/*
 * Layout container that, after every layout pass, moves a target child to the on-screen position
 * of an anchor child plus fixed dimension offsets. Both children and both offsets are looked up
 * once after inflation, and the move uses zero-length animations on the translation properties.
 */
package blocker.ks.cm.antivirus.notification.intercept.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cms.plugin.antiharass.R;
import com.nineoldandroids.animation.ObjectAnimator;

public class MIUIAlertWindowPermContainer extends RelativeLayout {

	private View anchorView;
	private View targetView;
	private int[] location = new int[2];
	private int offsetX = 0;
	private int offsetY = 0;

	public MIUIAlertWindowPermContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		anchorView = findViewById(R.id.fy);
		targetView = findViewById(R.id.fz);
		offsetX = getResources().getDimensionPixelOffset(R.dimen.b7);
		offsetY = getResources().getDimensionPixelOffset(R.dimen.b8);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Screen coordinates of the anchor become the target's translation. For example, an anchor
		// at x 100 with offsetX 20 sets translationX to 120.
		anchorView.getLocationOnScreen(location);
		animateProperty(targetView, location[0] + offsetX, "translationX");
		animateProperty(targetView, location[1] + offsetY, "translationY");
	}
	
	/**
	 * A duration of 0 makes the animator jump straight to the final value. A missing target child
	 * is skipped.
	 */
	private static void animateProperty(View targetView, float finalValue, String property) {
		if(targetView == null) {
			return;
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, property,
				finalValue);
		animator.setDuration(0);
		animator.start();
	}

}
