/*
 * Shows a view's text in upper case, using the locale taken from the resources when this object is
 * built. Later locale changes are not picked up.
 */
package blocker.ks.cm.antivirus.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformation implements TransformationMethod {
    private Locale locale;
    public AllCapsTransformation(Context context) {
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        // Null text is returned unchanged instead of causing an exception.
        return source != null ? source.toString().toUpperCase(locale) : source;
    }

    @Override
    public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
                                     Rect previouslyFocusedRect) {
    }
}
