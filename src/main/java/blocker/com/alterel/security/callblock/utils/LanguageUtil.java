/*
 * Builds a language-country tag such as "en-US" from the application context's configuration
 * locale, returning null when the context, resources, configuration or locale is missing.
 */
package blocker.com.alterel.security.callblock.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

public class LanguageUtil {

    public static String getLanguageTag() {
        Context context = AntiharassApplication.getContext();
        Resources resources = context == null ? null : context.getResources();
        Configuration conf = resources == null ? null : resources.getConfiguration();
        // With an empty country the result ends in a dash, e.g. "en-".
        return (conf != null && conf.locale != null ? conf.locale.getLanguage() + "-" + conf.locale.getCountry() : null);
    }
}
