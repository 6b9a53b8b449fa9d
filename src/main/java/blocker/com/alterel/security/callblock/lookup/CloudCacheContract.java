/*
 * Names the cloud_cache content Uri, built under TagCache.baseUri, and the column names TagCache
 * uses to store and read cached lookup responses by matcher number.
 */
package blocker.com.alterel.security.callblock.lookup;

import android.net.Uri;

final class CloudCacheContract {

    private static String tableName = "cloud_cache";
    public static Uri contentUri = Uri.withAppendedPath(TagCache.baseUri, tableName);

    public static String matcherNumber = "matcher_number";
    public static String countryCode = "country_code";
    public static String nationalNumber = "national_number";
    public static String responseJson = "response_json";
    public static String updateTime = "updatetime";

}
