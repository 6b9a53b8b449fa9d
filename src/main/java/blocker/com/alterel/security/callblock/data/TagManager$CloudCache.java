package blocker.com.alterel.security.callblock.data;

import android.net.Uri;

class TagManager$CloudCache {

    public static String cloudCacheTable = "cloud_cache";

    public static String matcherNumberColumn = "matcher_number";

    public static String countryCodeColumn = "country_code";

    public static String nationalNumberColumn = "national_number";

    public static String responseJsonColumn = "response_json";

    public static String updateTimeColumn = "updatetime";

    /**
     * Resolves to contentUri followed by "/cloud_cache". Rows are keyed by matcher_number, and
     * updatetime is set on every save.
     */
    public static Uri cloudCacheUri = Uri.withAppendedPath(TagManager.contentUri,
            cloudCacheTable);
}
