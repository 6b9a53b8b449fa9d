// Stands in for CircularReveal's io.codetail.animation.ViewAnimationUtils (ozodrukh, not on Maven Central): hands on to
// android.view.ViewAnimationUtils.createCircularReveal (API 21+).
package blocker.io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
    }
}
