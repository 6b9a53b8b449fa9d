/*
 * Caches typefaces loaded from the fonts/ assets folder, keyed by file name, in one static
 * Hashtable shared by all callers. Later calls for a cached name skip the asset load. A load that
 * returns null is not cached, and the call returns Typeface.DEFAULT instead.
 */
package blocker.com.alterel.security.callblock.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public final class FontCache {
    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface loadFont(Context context, String fontName) {
        Typeface tf = fontCache.get(fontName);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            } catch (Exception e) {
                return tf;
            }
            if (tf != null) {
                fontCache.put(fontName, tf);
            }

        }
        if (tf == null) {
            tf = Typeface.DEFAULT;
        }
        return tf;
    }
}
