// Stands in for CircularReveal's ViewAnimationUtils under its obfuscated name io.codetail.RA.RL (RA = createCircularReveal).
package blocker.io.codetail.RA;

import android.view.View;

import blocker.io.codetail.animation.ViewAnimationUtils;

public final class RL {
    public static RG RA(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new RG(ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
    }
}
