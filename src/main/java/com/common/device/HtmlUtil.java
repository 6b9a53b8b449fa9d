/*
 * Parses an HTML string into styled text. When the platform HTML parser is unavailable at runtime,
 * it falls back to the raw string as unstyled text.
 */
package com.common.device;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

public final class HtmlUtil {

    public static Spanned fromHtml(String string) {
        Spanned spanned;
        try {
            spanned = Html.fromHtml(string);
        } catch (NoClassDefFoundError | NoSuchMethodError e) {
            spanned = new SpannableString(string);
        }
        return spanned;
    }

}
