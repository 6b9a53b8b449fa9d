/*
 * Draws a gauge: a 232-degree ring of ticks for values 0 to 1000, with the ticks up to the current
 * value recolored, "0" and "1000" labels, and a pointer turned to the value. setValue either sets
 * value and valueColor at once or builds an AnimatorSet whose update listeners only write those
 * two fields. Frames come from onDraw re-posting invalidate every 16 ms while animating is true.
 * onLayout must run before drawing, because it derives the ring's center and radii from the width.
 * Registered AnimationStateListeners are told when the set starts and ends.
 */
package blocker.ks.cm.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import blocker.ks.cm.antivirus.protection.util.LayoutUtil;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DashboardView extends View {
	/**
	 * Degrees of arc per value unit: 0.232 × 1000 gives a 232-degree sweep, from -116° at value 0
	 * to +116° at 1000, measured clockwise from straight up.
	 */
	private static final float SPEED = 0.232f;
	/**
	 * Gauge value on the 0..1000 scale; written by setValue or by animator updates, and read on
	 * every onDraw.
	 */
	float value;
	/* package */int valueColor;
	/**
	 * True from the animator set's start to its end; while it holds, onDraw keeps scheduling the
	 * next frame, and cancelAnimation only cancels then.
	 */
	boolean animating;
	/**
	 * Created lazily by addListener; entries, including callbacks passed to setValue, stay until
	 * removeListener drops them.
	 */
	List<AnimationStateListener> listeners;
	private int centerX;
	private int centerY;
	private float outerRadius;
	private float innerRadius;
	private float defaultWidth;
	private float defaultHeight;
	private Paint tickPaint;
	private Paint progressPaint;
	private Paint textPaint;
	private Paint pointerPaint;
	private float zeroLabelOffsetX;
	private float maxLabelOffsetX;
	private float labelOffsetY;
	private float pointerLeftX;
	private float pointerTopY;
	private float pointerRightX;
	private float pointerShoulderY;
	private float pointerTipY;
	private AnimatorSet animatorSet;

	public DashboardView(Context context) {
		this(context, null);
	}

	public DashboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DashboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		centerX = 0;
		centerY = 0;
		// Fallback size used by onMeasure on axes whose mode equals 0x80000000; it is shorter than
		// it is wide because the arc leaves the bottom of the circle open (see onLayout).
		float dpToPx = dpToPx(247.0f);
		defaultWidth = dpToPx;
		dpToPx = dpToPx(194.0f);
		defaultHeight = dpToPx;
		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setColor(0x50FFFFFF);
		tickPaint.setStyle(Paint.Style.FILL);
		tickPaint.setStrokeWidth(dpToPx(2.5f));
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(-11928580);
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setStrokeWidth(dpToPx(2.5f));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(-1);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9.0f, getContext().getResources().getDisplayMetrics()));
		pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointerPaint.setColor(-11928580);
		pointerPaint.setStyle(Paint.Style.FILL);
		value = 0.0f;
		valueColor = -11928580;
		// Shifts from a label's outer tick end; "1000" moves left by 32 dp so the text ends near
		// its tick.
		zeroLabelOffsetX = dpToPx(13.0f);
		maxLabelOffsetX = dpToPx(-32.0f);
		labelOffsetY = dpToPx(-1.0f);
		// Pointer outline offsets from the outer end of the top tick; negative y puts the shape
		// outside the ring, with its tip 1.5 dp above the ring and pointing in toward it.
		pointerLeftX = dpToPx(-2.75f);
		pointerTopY = dpToPx(-11.0f);
		pointerRightX = dpToPx(2.75f);
		pointerShoulderY = dpToPx(-5.0f);
		pointerTipY = dpToPx(-1.5f);
	}

	/**
	 * With useAnimation false, value and color jump at once; otherwise any previous set is dropped
	 * and a new 2000 ms set is started, either the 0 to 1000 sweep when fromInit is true or a fall
	 * from 1000 to newValue.
	 */
	public final void setValue(final int newValue, boolean useAnimation,
			final boolean fromInit, AnimationStateListener callback) {
		// The callback stays registered after this call, so passing the same listener on each call
		// registers it again and it is notified once per copy.
		if (callback != null) {
			addListener(callback);
		}
		if (useAnimation) {
			// Drops the previous set before its field is replaced; a set still running would
			// otherwise keep writing value alongside the new one.
			cancelAnimation();
			animatorSet = new AnimatorSet();
			animatorSet.addListener(new AnimatorListenerAdapter() {
				// Sets animating before invalidate so that the first onDraw starts the 16 ms
				// redraw loop; the update listeners themselves never invalidate.
				public final void onAnimationStart(Animator animation) {
					animating = true;
					invalidate();
					if (listeners != null && listeners.size() > 0) {
						for (Iterator<AnimationStateListener> iterator = listeners
								.iterator(); iterator.hasNext();) {
							AnimationStateListener listener = iterator.next();
							listener.onAnimationStart(fromInit);
						}
					}
				}

				public final void onAnimationEnd(Animator animation) {
					animating = false;
					if (listeners != null && listeners.size() > 0) {
						for (Iterator<AnimationStateListener> iterator = listeners
								.iterator(); iterator.hasNext();) {
							AnimationStateListener listener = iterator.next();
							listener.onAnimationEnd(fromInit);
						}
					}
				}
			});
			// fromInit only sweeps value and leaves valueColor as it is; fromInit is also handed
			// to every listener.
			if (fromInit) {
				animatorSet.play(getAnimationToInit());
			} else {
				// Target color is colorForLevel of whatever level LayoutUtil.getColumnCount
				// reports for newValue, blended from the default color by ArgbEvaluator.
				int newColorValue = colorForLevel(LayoutUtil
						.getColumnCount(newValue));
				ValueAnimator animation = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[] {
						-11928580,
						newColorValue});
				animation.setDuration(2000L);
				animation
						.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							public final void onAnimationUpdate(
									ValueAnimator animation) {
								valueColor = (Integer) animation
										.getAnimatedValue();
							}
						});
				
				// The needle starts from the full 1000 and falls back to newValue, fast at first
				// and slower near the end, in step with the color change.
				ValueAnimator valueAnimation = ValueAnimator.ofFloat(new float[] { 1000, newValue });
				valueAnimation.setDuration(2000L);
				valueAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
				valueAnimation
						.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							public final void onAnimationUpdate(
									ValueAnimator animation) {
								value = (Float) animation.getAnimatedValue();
							}
						});
				// Both animators run together on the same 2000 ms timeline.
				animatorSet.play(animation).with(valueAnimation);
			}
			animatorSet.start();
			return;
		}
		// The immediate path does not touch animatorSet; it sets both fields and asks for one
		// redraw.
		value = newValue;
		valueColor = colorForLevel(LayoutUtil.getColumnCount(newValue));
		invalidate();
	}

	/**
	 * Sweeps value from 0 to 1000 over 2000 ms, easing in and out.
	 */
	private ValueAnimator getAnimationToInit() {
		ValueAnimator animator = ValueAnimator.ofFloat(0.0f,
				1000.0f);
		animator.setDuration(2000L);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public final void onAnimationUpdate(ValueAnimator animator) {
				value = (Float) animator.getAnimatedValue();
			}
		});
		return animator;
	}

	/**
	 * Calls cancel only while animating is true; either way the reference is cleared, so a later
	 * call does nothing.
	 */
	public final void cancelAnimation() {
		if (animatorSet != null) {
			if (animating) {
				animatorSet.cancel();
			}
			animatorSet = null;
		}
	}

	public final void addListener(AnimationStateListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<AnimationStateListener>();
		}
		listeners.add(listener);
	}

	public final void removeListener(AnimationStateListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * The size from super.onMeasure is kept on an axis only when its mode differs from 0x80000000;
	 * on each axis with that mode, the default dp size replaces the spec size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
		int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
		if (widthSpecMode == 0x80000000
				&& heightSpecMode == 0x80000000) {
			setMeasuredDimension((int) defaultWidth, (int) defaultHeight);
		} else if (widthSpecMode == 0x80000000) {
			setMeasuredDimension((int) defaultWidth, heightSpecSize);
		} else if (heightSpecMode == 0x80000000) {
			setMeasuredDimension(widthSpecSize, (int) defaultHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// centerY equals centerX, so the ring's center sits half the width below the top. For a
		// 247 dp width, the center is at 123.5 dp and the outer radius is 111 dp. The lowest tick
		// end, at ±116°, lies near 123.5 + 111 × 0.438 ≈ 172 dp, within the 194 dp default height.
		centerX = getWidth() / 2;
		if (centerX != 0) {
			centerY = centerX;
			outerRadius = centerX - dpToPx(12.5f);
			innerRadius = centerX - dpToPx(20.5f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float[] endPoints = null;
		// Background ticks every 16.65 units: 61 ticks at 0, 16.65, … up to 999 (16.65 × 60).
		for (float i = 0.0f; i <= 1000.0f; i += 16.65f) {
			endPoints = this.getTickEndpoints(i);
			canvas.drawLine(endPoints[0], endPoints[1], endPoints[2],
					endPoints[3], tickPaint);
		}
		// Overdraws the same tick positions, up to the current value, in valueColor; a value below
		// 0 draws none.
		for (float i = 0.0f; i <= value; i += 16.65f) {
			endPoints = this.getTickEndpoints(i);
			progressPaint.setColor(valueColor);
			canvas.drawLine(endPoints[0], endPoints[1], endPoints[2],
					endPoints[3], progressPaint);
		}
		// Labels are anchored to the outer ends of the first and last ticks, then moved by the
		// label offsets.
		endPoints = this.getTickEndpoints(0.0f);
		canvas.drawText("0", endPoints[0] + zeroLabelOffsetX, endPoints[1]
				+ labelOffsetY, this.textPaint);
		endPoints = this.getTickEndpoints(1000.0f);
		canvas.drawText("1000", endPoints[0] + maxLabelOffsetX, endPoints[1]
				+ labelOffsetY, this.textPaint);
		// Rotation is kept inside save/restore so it affects only the pointer.
		canvas.save();
		pointerPaint.setColor(valueColor);
		// Uses the same angle formula as getTickEndpoints; the pointer is built at value 500,
		// whose angle is 0, so this rotation alone carries it to the value's position.
		canvas.rotate(SPEED * value + 64.0f - 180.0f, centerX, centerY);
		// Value 500 maps to 0° (0.232 × 500 − 116), the point straight above the center at
		// distance outerRadius.
		endPoints = this.getTickEndpoints(500.0f);
		Path pointer = new Path();
		pointer.moveTo(endPoints[0] + pointerLeftX, endPoints[1] + pointerTopY);
		pointer.lineTo(endPoints[0] + pointerLeftX, endPoints[1] + pointerShoulderY);
		pointer.lineTo(endPoints[0], endPoints[1] + pointerTipY);
		pointer.lineTo(endPoints[0] + pointerRightX, endPoints[1] + pointerShoulderY);
		pointer.lineTo(endPoints[0] + pointerRightX, endPoints[1] + pointerTopY);
		pointer.close();
		canvas.drawPath(pointer, pointerPaint);
		canvas.restore();
		// While animating is true, each frame posts the next invalidate 16 ms later; once it turns
		// false, no further frames are posted.
		if (animating) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public final void run() {
					invalidate();
				}
			}, 16);
		}
	}

	/**
	 * Returns {outerX, outerY, innerX, innerY} for a value. The angle runs clockwise from straight
	 * up: x uses +sin and y uses −cos, so 0° points up. Example: value 0 gives −116°, a point left
	 * of and below the center.
	 */
	private float[] getTickEndpoints(float value) {
		double angleRadian = Math
				.toRadians(SPEED * value - 180.0f + 64.0f);
		float outerPointX = (float) (centerX + outerRadius * Math
				.sin(angleRadian));
		float outerPointY = (float) (centerY - outerRadius * Math
				.cos(angleRadian));
		float innerPointX = (float) (centerX + innerRadius * Math
				.sin(angleRadian));
		float innerPointY = (float) (centerY - innerRadius * Math
				.cos(angleRadian));
		return new float[] { outerPointX, outerPointY, innerPointX, innerPointY };
	}

	/**
	 * Level 2 and level 3 each get their own color; every other level keeps the default color that
	 * the constructor also uses.
	 */
	private static int colorForLevel(int level) {
		int color = -11928580;
		switch (level) {
		case 2:
			color = -2400;
			break;
		case 3:
			color = -1;
			break;
		default:
			break;
		}
		return color;
	}

	private float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}
}
