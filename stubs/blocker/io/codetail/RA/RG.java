// Stands in for CircularReveal's SupportAnimator under its obfuscated name io.codetail.RA.RG (RA() = start).
package blocker.io.codetail.RA;

import blocker.io.codetail.animation.SupportAnimator;

public final class RG {
    private final SupportAnimator animator;

    RG(SupportAnimator animator) {
        this.animator = animator;
    }

    public void RA() {
        animator.start();
    }
}
