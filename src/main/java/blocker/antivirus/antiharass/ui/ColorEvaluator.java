/*
 * A TypeEvaluator for arrays of packed ARGB colors. It blends each color separately and returns a
 * new array; the input arrays are not changed.
 */
package blocker.antivirus.antiharass.ui;

import android.animation.TypeEvaluator;

public final class ColorEvaluator implements TypeEvaluator {
    // Interpolates each ARGB channel of every packed color in the arrays
    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        // Precondition: both values are int arrays, and the end array is at least as long as the
        // start array; the result has the start array's length.
        int[] first = (int[]) startValue;
        int[] last = (int[]) endValue;
        int[] array = new int[first.length];
        for (int i = 0; i < first.length; i++) {
            int firstColor = first[i];
            int lastColor = last[i];
            // The unsigned shift keeps alpha in 0..255 even when the top bit is set; the other
            // channels rely on the mask.
            int startA = (firstColor >>> 24) & 255;
            int startR = (firstColor >> 16) & 255;
            int startG = (firstColor >> 8) & 255;
            int startB = firstColor & 255;
            int endA = (lastColor >>> 24) & 255;
            int endR = (lastColor >> 16) & 255;
            int endG = (lastColor >> 8) & 255;
            int endB = lastColor & 255;
            // Each channel is start + (int)((end - start) * fraction), truncated toward zero. For
            // example, red 0 to 255 at 0.5 gives 127, and 200 to 100 at 0.25 gives 175. With
            // fraction in 0..1 every channel stays within 0..255, so the shifted parts do not
            // overlap.
            array[i] = (startB + ((int) (((float) (endB - startB)) * fraction))) | (((startA +
                    ((int) (((float) (endA - startA)) * fraction))) << 24) | (((startR +
                    ((int) (((float) (endR - startR)) * fraction))) << 16) | ((startG +
                    ((int) (((float) (endG - startG)) * fraction))) << 8)));
        }
        return array;
    }
}
