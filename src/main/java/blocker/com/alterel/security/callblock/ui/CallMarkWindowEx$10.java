/*
 * Turns a drag on the owner's window into one of two gestures: a vertical move of the whole
 * window, or a horizontal swipe that slides and fades the content view toward dismissal.
 * ACTION_MOVE adds up raw-coordinate deltas, picks a drag mode once movement passes the slop, and
 * applies that mode. ACTION_UP then flings, dismisses, snaps back, or treats a release with no
 * drag as a tap that hides the call view. The velocity tracker lasts one gesture and is recycled
 * on release. The handler returns true only when the release starts a fling or a dismiss.
 */
package blocker.com.alterel.security.callblock.ui;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

final class CallMarkWindowEx$10 implements View.OnTouchListener {
    private VelocityTracker velocityTracker;
    private CallMarkWindowEx owner;
    private boolean isVerticalDrag;
    private boolean isHorizontalDrag;
    private float accumulatedX;
    private float accumulatedY;
    private float lastRawX;
    private float lastRawY;
    private float deltaX;
    private float deltaY;
    /**
     * Movement threshold in pixels, set once at construction to one twentieth of the window width;
     * a 1080 px window gives 54.
     */
    private float slop;
    /**
     * Stays 0 until a direction is chosen, then equals dragHorizontal (1) or dragVertical (2);
     * later checks use dragMode > 0 to mean a drag is in progress.
     */
    private int dragMode;
    private int dragHorizontal;
    private int dragVertical;

    CallMarkWindowEx$10(CallMarkWindowEx owner) {
        this.owner = owner;
        isVerticalDrag = false;
        isHorizontalDrag = false;
        slop = this.owner.windowWidth / 20;
        dragMode = 0;
        dragHorizontal = 1;
        dragVertical = 2;
        accumulatedX = 0.0F;
        accumulatedY = 0.0F;
    }

    /**
     * Obtains a pooled tracker on first use and feeds it each event; the UP branch recycles it, so
     * the next gesture obtains a fresh one.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean consume = false;
        if (owner.rootView == null) {
            return false;
        }
        // While the owner reports actions as blocked, events are left unconsumed and no gesture
        // state changes.
        if (CallMarkWindowEx.isActionBlocked(owner)) {
            return false;
        }

        boolean flingAnim = false;
        switch (event.getAction()) {
            // Starts a fresh gesture with zero accumulated movement.
            case MotionEvent.ACTION_DOWN: {
                accumulatedX = 0.0F;
                accumulatedY = 0.0F;
                trackVelocity(event);
                lastRawY = event.getRawY();
                lastRawX = event.getRawX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float velX = 0.0F;
                boolean hideAnim = false;
                boolean isRight = false;
                accumulatedX = 0.0F;
                accumulatedY = 0.0F;
                if (dragMode == dragHorizontal) {
                    if (owner.contentView != null) {
                        float translation = ViewHelper.getTranslationX(owner.contentView);
                        // Half the window width is the dismiss threshold: with a 1080 px window, a
                        // content offset of 540 or more in either direction gives 540 - 540 <= 0
                        // and sets hideAnim.
                        float width = Math.abs(owner.windowWidth) / 2;
                        // Dragged past half the width
                        if (width - Math.abs(translation) <= 0.0F) {
                            hideAnim = true;
                        }
                        // Fast horizontal fling
                        if (velocityTracker != null && Math.abs(velocityTracker.getXVelocity()) > 5000.0F) {
                            isRight = velocityTracker.getXVelocity() >= 0.0F;
                            velX = velocityTracker.getXVelocity();
                            flingAnim = true;
                        }
                    }
                } else if (dragMode == 0) {
                    CallMarkWindowEx.resetSwipeState(owner);
                    CallMarkWindowEx.hideCallView(owner);
                }
                dragMode = 0;
                if (isVerticalDrag) {
                    isVerticalDrag = false;
                }
                if (isHorizontalDrag) {
                    isHorizontalDrag = false;
                }
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // A fling wins over the half-width dismiss, which reports code 104 to the owner;
                // otherwise the content returns to zero offset and full opacity.
                if (flingAnim) {
                    CallMarkWindowEx.flingDismiss(owner, isRight, velX);
                    consume = true;
                } else if (hideAnim) {
                    owner.onCallAction(104);
                    consume = true;
                } else if (owner.contentView != null) {
                    ViewHelper.setTranslationX(owner.contentView, 0.0F);
                    ViewHelper.setAlpha(owner.contentView, 1.0F);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Raw screen coordinates are used so the deltas are not affected by the window
                // moving under the finger during a vertical drag.
                deltaX += event.getRawX() - lastRawX;
                deltaY += event.getRawY() - lastRawY;
                lastRawY = event.getRawY();
                lastRawX = event.getRawX();
                trackVelocity(event);
                velocityTracker.computeCurrentVelocity(1000);
                accumulatedX += deltaX;
                accumulatedY += deltaY;
                // Decide the drag direction once the movement exceeds the slop
                if (dragMode == 0) {
                    // If both axes pass the slop in the same event, the larger one wins; for
                    // example, accumulated (60, -80) with slop 54 picks vertical. Once set, the
                    // mode holds until release.
                    if (Math.abs(accumulatedX) > slop && Math.abs(accumulatedY) > slop) {
                        if (Math.abs(accumulatedY) > Math.abs(accumulatedX)) {
                            isVerticalDrag = true;
                            dragMode = dragVertical;
                        } else {
                            isHorizontalDrag = true;
                            dragMode = dragHorizontal;
                        }
                    } else if (Math.abs(accumulatedY) > slop) {
                        if (!isHorizontalDrag) {
                            isVerticalDrag = true;
                        }
                        dragMode = dragVertical;
                    } else if (Math.abs(accumulatedX) > slop) {
                        if (!isVerticalDrag) {
                            isHorizontalDrag = true;
                        }
                        dragMode = dragHorizontal;
                    }
                }
                // Runs on every MOVE of a chosen drag for as long as the owner's canDragShown is
                // false.
                if (dragMode > 0 && !owner.canDragShown) {
                    CallMarkWindowEx.beginDrag(owner);
                }
                if (dragMode == dragVertical) {
                    CallMarkWindowEx.moveByDelta(owner, deltaY);
                }
                if (dragMode > 0) {
                    deltaY = 0.0F;
                    // prepareDrag is likewise repeated on each MOVE of a chosen drag until the
                    // owner's readyFlag is true.
                    if (!owner.readyFlag) {
                        CallMarkWindowEx.prepareDrag(owner);
                    }
                }
                if (dragMode == dragHorizontal && owner.contentView != null) {
                    // The content slides by this event's X delta and fades linearly. For example,
                    // 270 px in a 1080 px window gives 270*100/540 = 50, so alpha 0.5; at half
                    // width or beyond it is capped at 100, which is fully transparent.
                    float newX = ViewHelper.getTranslationX(owner.contentView) + deltaX;
                    ViewHelper.setTranslationX(owner.contentView, newX);
                    float width = Math.abs(owner.windowWidth) / 2;
                    int alpha = (int) (Math.abs(newX) * 100.0F / width);
                    if (alpha > 100) alpha = 100;
                    ViewHelper.setAlpha(owner.contentView, 1.0F - alpha / 100.0F);
                }
                deltaX = 0.0F;
                deltaY = 0.0F;
                break;
            }
            default:
                break;
        }
        return consume;
    }
}
