/*
 * Holds a tick limit and a timer period in milliseconds for ColorAnimator. Immediate's limit of 0
 * makes the first tick jump straight to the target.
 */
package blocker.ks.cm.antivirus.common.colortransition;

public enum AnimationSpeed {
    Normal(20, 50),
    Fast(20, 25),
    Slow(30, 75),
    Immediate(0, 1);
    
    private int step;
    private int interval;
    
    private AnimationSpeed(int step,int interval) {
        this.step = step;
        this.interval = interval;
    }
    
    public final int getStep() {
        return step;
    }
    
    public final int getInterval() {
        return interval;
    }
}
