/*
 * LinearLayout that paints a vertical two-color gradient behind its children, with the color pair
 * chosen by a numeric level. setModel switches the colors at once. setLevel animates the pair from
 * the current colors to the new level's pair with a ValueAnimator and reports each frame and the
 * finish to an optional DataListener. While the animation runs, onDraw keeps scheduling
 * invalidations so the gradient follows currentColors. Detaching the view or hiding its window
 * cancels the animation.
 */
package blocker.ks.cm.antivirus.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import blocker.antivirus.antiharass.ui.ColorEvaluator;
import android.animation.Animator;

public class ColorsChangeBgLayout extends LinearLayout {

	private static int[] normalColors =  new int[]{0xFF3B24E3, 0xFF2BADEE};
	private static int[] warningColors =  new int[]{0xFFD11919, 0xFFFF6237};
	private static int[] dangerColors =  new int[]{0xFFDB4900, 0xFFFE8102};

	/**
	 * The view starts at level 1, which maps to the normal pair, so setModel(1) on a fresh view
	 * changes nothing.
	 */
	int level = 1;
	int[] currentColors = normalColors;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean animating = false;

	public ColorsChangeBgLayout(Context context) {
		this(context, null, 0);
	}

	public ColorsChangeBgLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorsChangeBgLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// LinearLayout skips onDraw by default; clearing this flag lets the gradient be painted.
		setWillNotDraw(false);
	}

	public void setModel(int level) {
		applyLevel(level, false, null);
	}

	public final void setLevel(int level, DataListener listener) {
		applyLevel(level, true, listener);
	}

	private void applyLevel(int level, boolean playTransition, final DataListener listener) {
		// The same level returns early, so a running animation toward that level is left
		// untouched.
		if (this.level == level)
			return;

		this.level = level;

		if (!playTransition) {
			cancelAnimation();
			currentColors = colorsForLevel(this.level);
			invalidate();
			return;
		}

		// startColors is read before cancelling, so a new transition starts from the colors last
		// shown, even in the middle of an animation.
		final int[] startColors = currentColors;
		final int[] endColors = colorsForLevel(this.level);

		cancelAnimation();
		colorAnimator = ValueAnimator.ofObject(new ColorEvaluator(), startColors, endColors);
		colorAnimator.setDuration(animationDuration);

		colorAnimator.addUpdateListener(new ColorUpdateListener(this, listener));

		colorAnimator.addListener(new ColorAnimationListener(this, listener));

		colorAnimator.start();
	}

	private long animationDuration = 2000;

	public void setAnimationDuration(long millis) {
		this.animationDuration = millis;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelAnimation();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility != View.VISIBLE) {
			cancelAnimation();
		}
	}

	private ValueAnimator colorAnimator;

	public final void cancelAnimation() {
		if (colorAnimator != null) {
			colorAnimator.cancel();
			colorAnimator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A null positions array spreads the colors evenly: colors[0] sits at the top edge and
		// colors[1] at the bottom.
		LinearGradient gradient = new LinearGradient(0, 0, 0, getHeight(), currentColors, null, Shader.TileMode.CLAMP);
		paint.setShader(gradient);

		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

		// keep redrawing while the color transition runs
		if (animating) {
			// Each frame posts another invalidate about 16 ms later, roughly one per display
			// frame, until the animator listener clears animating.
			new Handler().postDelayed(new RedrawTask(this), 16);
		}
	}

	/**
	 * Level 2 gives the danger pair and level 3 the warning pair. Any other value, such as 0 or 5,
	 * falls back to normal, so getPrimaryColor(2) returns 0xFFDB4900.
	 */
	static int[] colorsForLevel(int level) {
		switch (level) {
		case 2:
			return dangerColors;

		case 3:
			return warningColors;
		}

		return normalColors;
	}

	public static int getPrimaryColor(int level) {
		return colorsForLevel(level)[0];
	}

	static final class RedrawTask implements Runnable {
	  private ColorsChangeBgLayout layout;

	  RedrawTask(ColorsChangeBgLayout layout) {
	    this.layout = layout;
	  }
	  public void run () {
	    layout.invalidate();
	  }
	}

	static final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	  private DataListener callback;
	  private ColorsChangeBgLayout layout;

	  ColorUpdateListener(ColorsChangeBgLayout layout, DataListener callback) {
	    this.layout = layout;
	    this.callback = callback;
	  }
	  public void onAnimationUpdate (ValueAnimator animation) {
	    // The evaluator's output replaces currentColors on each frame, and the next onDraw picks
	    // it up.
	    layout.currentColors = (int[]) animation.getAnimatedValue();
	    if (callback != null) {
	      callback.onDataChanged(layout.currentColors);
	    }
	  }
	}

	static final class ColorAnimationListener implements Animator.AnimatorListener {

	  private ColorsChangeBgLayout layout;
	  private DataListener callback;

	  ColorAnimationListener(ColorsChangeBgLayout layout, DataListener callback) {
	    this.layout = layout;
	    this.callback = callback;
	  }

	  public void onAnimationRepeat (Animator animation) {

	  }
	  /**
	   * Snaps to the exact pair for the current level and redraws once more, now with animating
	   * false.
	   */
	  public void onAnimationEnd (Animator animation) {
	    layout.animating = false;
	    layout.currentColors = ColorsChangeBgLayout.colorsForLevel(layout.level);
	    layout.invalidate();
	    if (callback != null) {
	      callback.onDataReset();
	    }
	  }
	  /**
	   * Cancelling leaves currentColors at its last animated value; only the callback is told to
	   * reset.
	   */
	  public void onAnimationCancel (Animator animation) {
	    layout.animating = false;
	    if (callback != null) {
	      callback.onDataReset();
	    }
	  }

	  public void onAnimationStart(Animator animation) {
	    layout.animating = true;
	    layout.invalidate();
	  }
	}
}
