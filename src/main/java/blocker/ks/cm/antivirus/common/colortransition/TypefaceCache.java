/*
 * Loads font files from the assets fonts folder and keeps each Typeface in a static Hashtable
 * keyed by file name, so views that ask for the same font share one instance.
 */
package blocker.ks.cm.antivirus.common.colortransition;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public final class TypefaceCache {
    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface loadTypeface(final Context context, final String str) {
        Typeface typeface = null;
        Typeface typeface2 = fontCache.get(str);
        if (typeface2 == null) {
            try {
                typeface2 = Typeface.createFromAsset(context.getAssets(), "fonts/" + str);
            } catch (Exception e) {
                // A load failure returns null rather than Typeface.DEFAULT and caches nothing, so
                // the next call tries to load again.
                return null;
            }
            if (typeface2 != null) {
                fontCache.put(str, typeface2);
            }
            typeface = typeface2;
        } else {
            typeface = typeface2;
        }
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }
}
