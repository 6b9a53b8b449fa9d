/*
 * Maps an available width to a column count that shrinks as the width grows.
 */
package blocker.ks.cm.antivirus.protection.util;

public final class LayoutUtil {

    /**
     * Returns 3 for widths below 450, 2 below 650, otherwise 1.
     */
    public static int getColumnCount (float w) {
        int columnCount;

        // Bounds are exclusive: exactly 450 gives 2 and exactly 650 gives 1.
        if (w < 450.0f) {
            columnCount = 3;
        } else if (w < 650.0f) {
            columnCount = 2;
        } else {
            columnCount = 1;
        }

        return columnCount;
    }
}
