/*
 * Touch handler for a vertically draggable part of the owner's window. A drag past the slop moves
 * the window by each vertical delta, while a release with no drag is passed to the owner as a tap.
 * The owner's border is refreshed on press, release and cancel. While the root view exists, every
 * event is consumed. ACTION_CANCEL clears the drag and recycles the velocity tracker.
 */
package blocker.com.alterel.security.callblock.ui;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

final class CallMarkWindowEx$19 implements View.OnTouchListener {
    private VelocityTracker velocityTracker;
    private CallMarkWindowEx owner;
    private boolean isVerticalDrag;
    private float accumulatedX;
    private float accumulatedY;
    private float lastRawX;
    private float lastRawY;
    private float deltaX;
    private float deltaY;
    /**
     * Recomputed on each press from the owner's current window width, so a width change between
     * gestures is picked up; a 720 px window gives 36.
     */
    private float slop;
    private int dragMode;
    private int dragVertical;

    CallMarkWindowEx$19(CallMarkWindowEx owner) {
        this.owner = owner;
        isVerticalDrag = false;
        slop = this.owner.windowWidth / 20;
        dragMode = 0;
        dragVertical = 2;
        accumulatedX = 0.0F;
        accumulatedY = 0.0F;
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (owner.rootView == null) {
            return false;
        }

        boolean consume = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                slop = this.owner.windowWidth / 20;
                accumulatedX = 0.0F;
                accumulatedY = 0.0F;
                trackVelocity(event);
                lastRawY = event.getRawY();
                lastRawX = event.getRawX();
                owner.updateBorder();
                break;
            }
            case MotionEvent.ACTION_UP: {
                accumulatedX = 0.0F;
                accumulatedY = 0.0F;
                // dragMode is still 0 only if no MOVE passed the vertical slop, so this release is
                // taken as a tap.
                if (dragMode == 0) {
                    CallMarkWindowEx.onTapUp(owner);
                }
                dragMode = 0;
                if (isVerticalDrag) {
                    isVerticalDrag = false;
                }
                owner.updateBorder();
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                deltaX += event.getRawX() - lastRawX;
                deltaY += event.getRawY() - lastRawY;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                trackVelocity(event);
                velocityTracker.computeCurrentVelocity(1000);
                accumulatedX += deltaX;
                accumulatedY += deltaY;
                // Only vertical drags are handled here
                if (dragMode == 0 && Math.abs(accumulatedY) > slop) {
                    isVerticalDrag = true;
                    dragMode = dragVertical;
                }
                if (dragMode == dragVertical) {
                    CallMarkWindowEx.moveByDelta(owner, deltaY);
                }
                // Runs on every MOVE of a drag for as long as the owner's canDragShown is false.
                if (dragMode > 0 && !owner.canDragShown) {
                    CallMarkWindowEx.beginDrag(owner);
                }
                deltaX = 0.0F;
                deltaY = 0.0F;
                break;
            }
            // Cancel clears the drag without calling onTapUp, so an interrupted press is not taken
            // as a tap; the accumulated sums are zeroed on the next press.
            case MotionEvent.ACTION_CANCEL: {
                dragMode = 0;
                isVerticalDrag = false;
                owner.updateBorder();
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            default:
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps this view the target of the
        // gesture, so MOVE and UP keep arriving.
        consume = true;
        return consume;
    }
}
