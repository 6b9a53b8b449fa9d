/*
 * Names the user_tags content Uri under TagCache.baseUri and the two columns TagCache reads and
 * writes.
 */
package blocker.com.alterel.security.callblock.lookup;

import android.net.Uri;

final class UserTagsContract {

    private static String tableName = "user_tags";
    public static Uri contentUri = Uri.withAppendedPath(TagCache.baseUri, tableName);

    public static String matcherNumber = "matcher_number";
    public static String tagColumn = "tag";

}
